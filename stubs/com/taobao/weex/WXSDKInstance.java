// Stand-in for Weex's com.taobao.weex.WXSDKInstance (one page). There is no JS engine: render and
// renderByUrl build the page's root view and report it to the IWXRenderListener; components are
// created into that root with createComponent, and module instances live here (see WXModuleManager).
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.IFComponentHolder;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.WXFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger ids = new AtomicInteger();

    private final Context context;
    private final String instanceId = String.valueOf(ids.incrementAndGet());
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WXModule> modules = new HashMap<>();
    private final List<Map<String, Object>> globalEvents = new ArrayList<>();
    private IWXRenderListener renderListener;
    private String bundleUrl;
    private String template;
    private WXFrameLayout rootView;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    public void setTrackComponent(boolean trackComponent) {
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    /** The page source given to render (the bundle text); null for renderByUrl. */
    public String getTemplate() {
        return template;
    }

    public WXFrameLayout getRootView() {
        return rootView;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        if (options != null && options.get("bundleUrl") != null) {
            bundleUrl = String.valueOf(options.get("bundleUrl"));
        }
        this.template = template;
        if (TextUtils.isEmpty(template)) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (renderListener != null) {
                        renderListener.onException(WXSDKInstance.this, "-1", "empty template");
                    }
                }
            });
            return;
        }
        createRoot();
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        bundleUrl = url;
        createRoot();
    }

    private void createRoot() {
        rootView = new WXFrameLayout(context);
        final WXFrameLayout root = rootView;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (renderListener != null) {
                    renderListener.onViewCreated(WXSDKInstance.this, root);
                    // The root is not laid out yet, so both sizes are 0; Weex reports the rendered
                    // size.
                    renderListener.onRenderSuccess(WXSDKInstance.this, root.getWidth(), root.getHeight());
                }
            }
        });
    }

    /**
     * What the engine does for an element of the page: the registered holder creates the component,
     * its host view is made, its props are applied, and the host is added to the page's root view.
     */
    public WXComponent createComponent(String type, String ref, Map<String, Object> attrs) throws Exception {
        IFComponentHolder holder = WXSDKEngine.getComponentHolder(type);
        if (holder == null) {
            throw new IllegalArgumentException("component not registered: " + type);
        }
        WXComponent component = holder.createInstance(this, null, new BasicComponentData(ref, type, "_root"));
        component.createView();
        component.updateProperties(attrs);
        if (rootView == null) {
            rootView = new WXFrameLayout(context);
        }
        if (component.getHostView() != null) {
            rootView.addView(component.getHostView());
        }
        return component;
    }

    public synchronized WXModule getModule(String name) {
        return modules.get(name);
    }

    public synchronized void putModule(String name, WXModule module) {
        modules.put(name, module);
    }

    /** Keeps the event for the page (no JS runs to listen to it). */
    public synchronized void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        Map<String, Object> event = new HashMap<>();
        event.put("eventName", eventName);
        event.put("params", params);
        globalEvents.add(event);
    }

    public synchronized List<Map<String, Object>> getGlobalEvents() {
        return new ArrayList<>(globalEvents);
    }

    /** The page's activity passes its lifecycle on; no module here listens to it. */
    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityStop() {
    }

    public synchronized void onActivityDestroy() {
        // Only drops module instances; Weex also destroys the page and calls each module's
        // onActivityDestroy.
        modules.clear();
    }
}
