/*
 * A file entry extended with document type, id, display texts and check state.
 */
package com.bramenex.Cleaner.model;

public class DocumentItem extends FileBase {
    public int count;
    public ModelTypes.DocumentType documentType;
    public long id;
    public String sizeText;
    public String dateText;
    public boolean checked;
}
