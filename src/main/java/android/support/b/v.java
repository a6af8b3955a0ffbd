/*
 * Queues a transition on a scene root so that it plays on the root's next pre-draw pass.
 * a(ViewGroup, z) records the root in the pending list a, hands the root and the new transition to
 * c, resets the root with m.a, then uses b to register one listener for both attach-state and
 * pre-draw events. On pre-draw the listener unregisters itself, drops the root from the pending
 * list, adds the transition to a per-thread map of running lists keyed by root, and calls into it.
 * If the root detaches first, the listener undoes the same bookkeeping instead.
 */
package android.support.b;

import android.annotation.TargetApi;
import android.support.v4.view.ag;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Runs delayed transitions on scene roots. The start values are captured when the
 * transition is requested and the transition is played on the next pre-draw pass
 * of the root.
 */
@TargetApi(14)
class v {

    private static final String[] b = new String[0];

    private static String c = "TransitionManager";

    /**
     * Fallback used by a(ViewGroup, z) when the caller passes null; it goes through j() like any
     * given transition.
     */
    private static z d = new b();

    /**
     * Each thread gets its own map, held only weakly, so once the referent is collected a() starts
     * again with an empty map and earlier running lists are no longer visible.
     */
    private static ThreadLocal<WeakReference<android.support.v4.f.a<ViewGroup, ArrayList<z>>>> e =
                new ThreadLocal<WeakReference<android.support.v4.f.a<ViewGroup, ArrayList<z>>>>();

    // Scene roots whose transition waits for the next pre-draw pass
    static ArrayList<ViewGroup> a = new ArrayList<ViewGroup>();

    /**
     * Returns this thread's map of running lists, creating and storing a new empty one when none
     * was set or the weak reference has been cleared.
     */
    static android.support.v4.f.a<ViewGroup, ArrayList<z>> a() {
        WeakReference<android.support.v4.f.a<ViewGroup, ArrayList<z>>> runningTransitions = e.get();
        if (runningTransitions == null || runningTransitions.get() == null) {
            runningTransitions = new WeakReference<android.support.v4.f.a<ViewGroup, ArrayList<z>>>(
                    new android.support.v4.f.a<ViewGroup, ArrayList<z>>());
            e.set(runningTransitions);
        }
        return runningTransitions.get();
    }

    public static void a(ViewGroup parent, z transition) {
        // A root that is already pending is skipped, so a second request before its pre-draw pass
        // is dropped; ag.C must also return true for the parent.
        if (!a.contains(parent) && ag.C(parent)) {
            a.add(parent);
            // The result of j() is what gets passed to c and registered in b, not the object the
            // caller supplied.
            z transitionClone = (transition == null ? d : transition).j();
            c(parent, transitionClone);

            // Reset scene to 'empty'
            m.a(parent, null);

            b(parent, transitionClone);
        }
    }

    /**
     * One object per request; because it is both listeners, either callback can remove both
     * registrations through a().
     */
    private static class a implements View.OnAttachStateChangeListener,
                                                                ViewTreeObserver.OnPreDrawListener {
        z a;
        ViewGroup b;

        a(z transition, ViewGroup sceneRoot) {
            a = transition;
            b = sceneRoot;
        }

        @Override
        public void onViewAttachedToWindow(View view) {
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            // A detach before the pre-draw pass unregisters, clears the pending entry, calls d(b)
            // on every running entry for the root, then a(true) on this request's transition.
            a();
            v.a.remove(b);
            ArrayList<z> runningTransitions = v.a().get(b);
            if (runningTransitions != null && runningTransitions.size() > 0) {
                for (z runningTransition : runningTransitions) {
                    runningTransition.d(b);
                }
            }
            this.a.a(true);
        }

        private void a() {
            b.getViewTreeObserver().removeOnPreDrawListener(this);
            b.removeOnAttachStateChangeListener(this);
        }

        @Override
        public boolean onPreDraw() {
            // Unregistering first makes the pre-draw work run at most once per request.
            a();
            v.a.remove(b);
            // Add to running list, handle end to remove it
            final android.support.v4.f.a<ViewGroup, ArrayList<z>> runningTransitions = v.a();
            ArrayList<z> currentTransitions = runningTransitions.get(b);
            ArrayList<z> previousRunningTransitions = null;
            if (currentTransitions == null) {
                currentTransitions = new ArrayList<z>();
                runningTransitions.put(b, currentTransitions);
            } else if (currentTransitions.size() > 0) {
                // The copy is taken before this.a is added, so the loop at the end visits only the
                // earlier entries and is unaffected by the removal listener changing
                // currentTransitions.
                previousRunningTransitions = new ArrayList<z>(currentTransitions);
            }
            currentTransitions.add(this.a);
            // The listener removes the transition from the root's list in the map captured above.
            this.a.a(new z.d() {
                @Override
                public void a(z transition) {
                    runningTransitions.get(a.this.b).remove(transition);
                }
            });
            // Order matters: a(b, false) on the new transition, then d(b) on the earlier ones,
            // then a(b) on the new one.
            this.a.a(b, false);
            if (previousRunningTransitions != null) {
                for (z runningTransition : previousRunningTransitions) {
                    runningTransition.d(b);
                }
            }
            this.a.a(b);

            // Returning true lets the current draw pass go ahead.
            return true;
        }
    }

    private static void b(ViewGroup parent, z transition) {
        if (transition != null && parent != null) {
            a listener = new a(transition, parent);
            parent.addOnAttachStateChangeListener(listener);
            parent.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    /**
     * Calls c(sceneRoot) on each transition already running on the root, then a(sceneRoot, true)
     * on the new one, then a() on the scene m.a returns for the root, if any.
     */
    private static void c(ViewGroup sceneRoot, z transition) {
        ArrayList<z> runningTransitions = a().get(sceneRoot);

        if (runningTransitions != null && runningTransitions.size() > 0) {
            for (z runningTransition : runningTransitions) {
                runningTransition.c(sceneRoot);
            }
        }

        if (transition != null) {
            transition.a(sceneRoot, true);
        }

        m currentScene = m.a(sceneRoot);
        if (currentScene != null) {
            currentScene.a();
        }
    }
}
