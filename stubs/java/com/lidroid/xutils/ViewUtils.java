// Stand-in for xUtils' ViewUtils: injects @ViewInject fields and @OnClick methods by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Walks the handler's class and its superclasses (below the framework's Activity, Fragment and
 * Object). Views not found are skipped, so a base class may inject before the subclass layout is
 * set and the subclass injects again.
 */
public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(final Object handler, View root) {
        for (Class<?> k = handler.getClass(); k != null && !isFramework(k); k = k.getSuperclass()) {
            // Only @ViewInject fields are filled in this stub, while xUtils' ViewUtils also fills
            // fields marked with its resource and preference annotations.
            for (Field f : k.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi == null) continue;
                View v = root.findViewById(vi.value());
                if (v == null) continue;
                try {
                    f.setAccessible(true);
                    f.set(handler, v);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (final Method m : k.getDeclaredMethods()) {
                OnClick oc = m.getAnnotation(OnClick.class);
                if (oc == null) continue;
                m.setAccessible(true);
                for (int id : oc.value()) {
                    View v = root.findViewById(id);
                    if (v == null) continue;
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (m.getParameterTypes().length == 1) m.invoke(handler, view);
                                else m.invoke(handler);
                            } catch (IllegalAccessException e) {
                                throw new RuntimeException(e);
                            } catch (InvocationTargetException e) {
                                Throwable t = e.getCause();
                                if (t instanceof RuntimeException) throw (RuntimeException) t;
                                throw new RuntimeException(t);
                            }
                        }
                    });
                }
            }
        }
    }

    private static boolean isFramework(Class<?> k) {
        String n = k.getName();
        return k == Object.class || n.startsWith("android.") || n.startsWith("java.");
    }
}
