/* Stand-in for xUtils 3 (not served by any registry), only what this app calls: http().get() runs a GET on its own
 * thread, reporting on the main thread; view().inject() sets @ContentView, fills @ViewInject fields, binds @Event clicks. */
package org.xutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

public final class x {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static x http() {
        return new x();
    }

    public static x view() {
        return new x();
    }

    /**
     * Unlike xUtils, this returns no Cancelable and never calls onWaiting, onStarted or
     * onCancelled. It reports only IOExceptions and always passes false for isOnCallback. The
     * result is the File when a save path is set, else the body String, regardless of the
     * callback's result type.
     */
    public <T> void get(RequestParams params, Callback.CommonCallback<T> callback) {
        Callback.ProgressCallback<T> progress = callback instanceof Callback.ProgressCallback ? (Callback.ProgressCallback<T>) callback : null;
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(params.getUri()).openConnection();
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                long total = connection.getContentLengthLong();
                File file = params.getSaveFilePath() == null ? null : new File(params.getSaveFilePath());
                if (file != null) {
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = connection.getInputStream();
                     OutputStream out = file == null ? new ByteArrayOutputStream() : new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        long loaded = current += n;
                        if (progress != null) {
                            MAIN.post(() -> progress.onLoading(total, loaded, true));
                        }
                    }
                    T result = (T) (file != null ? file : out.toString());
                    MAIN.post(() -> callback.onSuccess(result));
                }
            } catch (IOException e) {
                MAIN.post(() -> callback.onError(e, false));
            }
            MAIN.post(callback::onFinished);
        }).start();
    }

    public void inject(Activity activity) {
        activity.setContentView(activity.getClass().getAnnotation(ContentView.class).value());
        bind(activity, activity.getWindow().getDecorView());
    }

    public View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(fragment.getClass().getAnnotation(ContentView.class).value(), container, false);
        bind(fragment, view);
        return view;
    }

    private static void bind(Object target, View root) {
        try {
            // Unlike xUtils, which also walks superclasses, only fields and methods declared on
            // the target's own class are bound.
            for (Field field : target.getClass().getDeclaredFields()) {
                if (field.isAnnotationPresent(ViewInject.class)) {
                    field.setAccessible(true);
                    field.set(target, root.findViewById(field.getAnnotation(ViewInject.class).value()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Event.class)) {
                method.setAccessible(true);
                for (int id : method.getAnnotation(Event.class).value()) {
                    root.findViewById(id).setOnClickListener(v -> {
                        try {
                            method.invoke(target, v);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    });
                }
            }
        }
    }
}
