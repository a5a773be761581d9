/*
 * Shows the signed-in user's appliances in a two-column grid, built by intersecting two server
 * lists: the user's appliance list and a brand-filtered device list. Both requests bump one shared
 * counter, and only when both have answered is the merged list shown, the loading dialog and
 * pull-to-refresh closed, and the device counts stored in preferences and posted as sticky events.
 * After each list load, and after each tile tap, a storage-permission check gates the next step:
 * loading type icons from the local database or the server, and fetching, downloading, preparing
 * and opening per-device plugin packages in IndexActivity. Bus events for added, deleted, renamed
 * or status-changed devices reload or patch the list, and every resume re-checks the session,
 * prompting a new login when the server rejects it. Background steps run on ExecutorProvider's
 * runners, with list redraws posted back to the main thread.
 */
package com.evvatec.comforthome.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.activity.AddDeviceActivity;
import com.evvatec.comforthome.activity.LoginActivity;
import com.evvatec.comforthome.adapter.HomeDevicesAdapter;
import com.evvatec.comforthome.api.ApplianceListApi;
import com.evvatec.comforthome.api.DeviceTypeApi;
import com.evvatec.comforthome.api.DeviceUserGetApi;
import com.evvatec.comforthome.api.PluginInfoUrlApi;
import com.evvatec.comforthome.api.SessionUpdateApi;
import com.evvatec.comforthome.base.Application;
import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.DeviceDistinguishRequest;
import com.evvatec.comforthome.bean.DeviceIconRequest;
import com.evvatec.comforthome.bean.DeviceTypeResponse;
import com.evvatec.comforthome.bean.DeviceTypeResponse.DeviceInformationListBean;
import com.evvatec.comforthome.bean.HomeDevicesBean;
import com.evvatec.comforthome.bean.HomeDevicesBean.ResultBean.ListBean;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.bean.PluginInfoUrlRequest;
import com.evvatec.comforthome.bean.PluginInfoUrlResponse;
import com.evvatec.comforthome.callback.DownloadListener;
import com.evvatec.comforthome.callback.ResultCallback;
import com.evvatec.comforthome.callback.ValueCallback;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.event.ActionNames;
import com.evvatec.comforthome.event.AddedDeviceEvent;
import com.evvatec.comforthome.event.KeyValuePair;
import com.evvatec.comforthome.event.DeletedDeviceEvent;
import com.evvatec.comforthome.event.DeviceStatusEvent;
import com.evvatec.comforthome.databean.DevicePluginBean;
import com.evvatec.comforthome.databean.DeviceTypeInfoBean;
import com.evvatec.comforthome.databean.PluginInfoBean;
import com.evvatec.comforthome.download.DownloadManager;
import com.evvatec.comforthome.exception.AppException;
import com.evvatec.comforthome.executor.ExecutorProvider;
import com.evvatec.comforthome.util.AppSettingsUtils;
import com.evvatec.comforthome.util.DevicePluginUtils;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.FileUtils;
import com.evvatec.comforthome.util.IntentUtils;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.util.PluginHashUtil;
import com.evvatec.comforthome.util.Sn8Util;
import com.evvatec.comforthome.util.TimeUtil;
import com.evvatec.comforthome.util.ViewManager;
import com.evvatec.comforthome.util.WifiUtils;
import com.evvatec.comforthome.view.GridSpacingDecoration;
import com.evvatec.comforthome.weex.activity.IndexActivity;
import com.evvatec.comforthome.widget.PermissionDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.FalsifyHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class HomeFragment extends Fragment  implements View.OnClickListener{

    @BindView(R.id.iv_select)
    ImageView iv_select;
    @BindView(R.id.iv_add)
    ImageView iv_add;
    @BindView(R.id.btn_add)
    Button btn_add;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.ll_no_device)
    LinearLayout ll_no_device;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * The grid adapter; it starts on the displayedDevices list itself, and each refresh hands it a
     * list through setNewData.
     */
    private HomeDevicesAdapter adapter;
    /**
     * Counts answers from the two list requests, whether success, error code or failure. Only the
     * second answer closes the dialog, merges the lists and resets the counter to 0. For example,
     * the user list answers (1) and nothing is shown; the brand list answers (2) and the merge
     * runs.
     */
    private int loadedRequestCount = 0;
    /**
     * Latest appliance list for the current session; it is replaced only on a "0" error code, so a
     * failed request leaves the previous contents for the merge.
     */
    private List<ListBean> userDevices = new ArrayList<>();
    /**
     * Latest list from the brand-based device query; it acts as the filter and the source of each
     * device's sub-type during the merge.
     */
    private List<ListBean> brandDevices = new ArrayList<>();
    /**
     * Devices actually shown: those present in both lists above. Background plugin steps iterate
     * it and mark entries as loading.
     */
    private List<ListBean> displayedDevices = new ArrayList<>();
    /**
     * True while the storage rationale dialog is open, so a second caller cannot stack another
     * dialog; confirm and cancel both reset it.
     */
    boolean isRequestingPermission = false;
    /**
     * Id of the last tapped tile. Plugin work that finishes later opens a plugin only if its
     * device still matches, and openPlugin clears it so the plugin is not opened a second time.
     */
    private String selectedDeviceId = null;
    /**
     * Maps a device type code to its icon URL. It is filled from local rows or from the server on
     * background threads and read on the main thread by applyDeviceIcons.
     */
    private Map<String, String> deviceTypeIcons = new HashMap<>();
    /**
     * Keeps the login-expired dialog from being shown twice; it is reset only when the user
     * confirms.
     */
    private boolean isLoggingOut;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view here.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main, null);
        // Binding must come before initViews, which uses every bound view.
        ButterKnife.bind(this, view);
        initViews();
        // Registering delivers any stored sticky events at once, so the added, deleted and status
        // handlers can run here. They need the adapter that initViews has just created.
        EventBus.getDefault().register(this);
        // Starts both list requests with the loading dialog shown; the second answer closes it.
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Closes any loading dialog still open from a request, then unregisters so the bus stops
        // calling handlers that touch views which are gone.
        DialogUtil.dismissLoading();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    //設(shè)備添加成功，則請(qǐng)求接口獲取設(shè)備列表
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGotAddedDeviceEvent(AddedDeviceEvent event) {
        // Same reload as initData: both requests run in parallel and share loadedRequestCount, so
        // the grid updates only after both answer.
        DialogUtil.showLoading(getContext());
        loadDistinguishedDevices();
        loadDeviceList();
    }

    //設(shè)備在線(xiàn)狀態(tài)變更事件
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGotChangeDeviceEvent(DeviceStatusEvent event) {
        // The event value holds the device id and the key a status code. "0" and "1" are stored as
        // the online status; "2" removes the tile locally with no server call; any other key
        // changes nothing.
        for (ListBean device : adapter.getData()) {
            if (!device.getId().equals(event.getValue())) {
                continue;
            }
            if ("0".equals(event.getKey()) || "1".equals(event.getKey())) {
                device.setOnlineStatus(event.getKey());
                adapter.notifyDataSetChanged();
            } else if ("2".equals(event.getKey())) {
                // displayedDevices now refers to the adapter's own list, so the removal applies to
                // exactly what is shown.
                displayedDevices=adapter.getData();
                displayedDevices.remove(device);
                adapter.setNewData(displayedDevices);
                // The same bookkeeping as after a full load: toggle grid and empty view, store the
                // total and own-device counts, and post the sticky count actions so other screens
                // can read the new values.
                recycler_view.setVisibility(adapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
                ll_no_device.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                LoginPrefs.putLoginPref("device_count", adapter.getData().size()+"");
                LoginPrefs.putLoginPref("my_device_count", countMyDevices(adapter.getData()) + "");
                EventBus.getDefault().postSticky(ActionNames.ACTION_DEVICE_COUNT);
                EventBus.getDefault().postSticky(ActionNames.ACTION_MY_DEVICE_COUNT);
            }
            // Stops at the first matching id, so at most one tile is changed per event.
            break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGotDeletedDeviceEvent(DeletedDeviceEvent event) {
        // Deletion triggers a full reload of both lists rather than a local removal.
        DialogUtil.showLoading(getContext());
        loadDistinguishedDevices();
        loadDeviceList();
    }

    /**
     * Not sticky, unlike the other handlers, so only renames posted while this fragment is
     * registered reach it. The key carries the device id and the value the new name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotEventApplianceNameChangedEvent(KeyValuePair event) {
        for (ListBean device : adapter.getData()) {
            if (device.getId().equals(event.getKey())) {
                device.setName(event.getValue());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //添加設(shè)備
            case R.id.iv_add:
            // The icon in the header and the button on the empty view both open the add-device
            // screen with request code 1.
            case R.id.btn_add:
                Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
                startActivityForResult(intent,1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first display, so an expired session is noticed
        // whenever the user returns to this screen.
        updateSession();
    }


    /**
     * Fetches the user's appliance list. The signature is computed over src, sessionId, stamp and
     * language before "sign" is added, so the signature itself is not part of the signed set.
     */
    private void loadDeviceList() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("src", "39");
        parameters.put("sessionId", IOTUserSession.getSessionId());
        String stamp = TimeUtil.getStamp();
        parameters.put("stamp", stamp);
        String languageCode = LocaleUtils.getLocaleCode(getContext());
        parameters.put("language", languageCode);
        String sign = WifiUtils.buildSignedQuery(parameters, "/v1/appliance/user/list/get/new");
        parameters.put("sign", sign);
        // The request runs on the io scheduler and its callbacks arrive on the main thread, so the
        // shared counter and lists are only touched there.
        ApplianceListApi.gson().listAppliances(parameters).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe(new rx.Subscriber<HomeDevicesBean>() {


            @Override
            public void onError(Throwable e) {
                // A failure still counts as one of the two answers, so the dialog and refresh
                // spinner close once the other request has also answered.
                loadedRequestCount++;
                if (loadedRequestCount > 1) {
                    DialogUtil.dismissLoading();
                    mRefreshLayout.finishRefresh();
                    loadedRequestCount = 0;
                }
            }

            @Override
            public void onNext(HomeDevicesBean baseResponse) {
                loadedRequestCount++;
                // On "0" the whole list is replaced; refreshDeviceList then decides whether both
                // answers are in.
                if ("0".equals(baseResponse.getErrorCode())) {
                    userDevices.clear();
                    userDevices.addAll(baseResponse.getResult().getList());
                    refreshDeviceList();
                } else {
                    DialogUtil.showToast(baseResponse.getMsg());
                    // An error code shows the server message and, if it is the second answer,
                    // closes the dialog without merging.
                    if (loadedRequestCount > 1) {
                        DialogUtil.dismissLoading();
                        mRefreshLayout.finishRefresh();
                        loadedRequestCount = 0;
                    }
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Fetches the devices matching the user id and the brand saved in login preferences,
     * defaulting to an empty brand when none is stored.
     */
    private void loadDistinguishedDevices() {
        String deviceBrand = (String) LoginPrefs.getLoginPref("deviceBrand", "");
        DeviceDistinguishRequest request = new DeviceDistinguishRequest() ;
        request.setUserId(IOTUserSession.getUserId());
        request.setDeviceBrand(deviceBrand);
        com.evvatec.comforthome.api.DeviceUserGetApi.gson().getDeviceUser(request).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe(new rx.Subscriber<HomeDevicesBean>() {
            @Override
            public void onError(Throwable e) {
                // Counted like the other request's failure, so either order of answers still
                // closes the dialog.
                loadedRequestCount++;
                if (loadedRequestCount > 1) {
                    DialogUtil.dismissLoading();
                    mRefreshLayout.finishRefresh();
                    loadedRequestCount = 0;
                }

            }

            @Override
            public void onNext(HomeDevicesBean baseResponse) {
                loadedRequestCount++;
                if ("0".equals(baseResponse.getErrorCode())) {
                    // The brand list is replaced only on success; a failed call keeps its earlier
                    // entries for the next merge.
                    brandDevices.clear();
                    brandDevices.addAll(baseResponse.getResult().getList());
                    refreshDeviceList();
                } else {
                    DialogUtil.showToast(baseResponse.getMsg());
                    if (loadedRequestCount > 1) {
                        DialogUtil.dismissLoading();
                        mRefreshLayout.finishRefresh();
                        loadedRequestCount = 0;
                    }
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Runs after each successful answer but acts only on the second, so the merge always sees both
     * lists.
     */
    private void refreshDeviceList() {
        if (loadedRequestCount > 1) {
            DialogUtil.dismissLoading();
            mRefreshLayout.finishRefresh();
            loadedRequestCount = 0;
            displayedDevices.clear();
            // Keeps only user devices whose id also appears in the brand list, in brand-list
            // order, copying the brand entry's device type and the sn8 derived from the serial.
            // For example, user {A,B,C} and brand {C,B,D} give C, B. An id listed twice in either
            // list is added once per match.
            for (ListBean brandDevice : brandDevices) {
                for (ListBean userDevice : userDevices) {
                    if (brandDevice.getId().equals(userDevice.getId())) {
                        userDevice.setDeviceType(brandDevice.getDeviceType());
                        String deviceSn8 = Sn8Util.getSn8(userDevice.getSn());
                        userDevice.setDeviceSn8(deviceSn8);
                        displayedDevices.add(userDevice);
                    }
                }
            }
            // The callbacks already run on the main thread, where runOnUiThread runs the block at
            // once.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setNewData(displayedDevices);
                    recycler_view.setVisibility(adapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
                    ll_no_device.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                    LoginPrefs.putLoginPref("device_count", adapter.getData().size()+"");
                    LoginPrefs.putLoginPref("my_device_count", countMyDevices(adapter.getData()) + "");
                    EventBus.getDefault().postSticky(ActionNames.ACTION_DEVICE_COUNT);
                    EventBus.getDefault().postSticky(ActionNames.ACTION_MY_DEVICE_COUNT);
                    // Code 1 with no device means list-wide work: type icons plus plugin checks
                    // for every shown device.
                    checkStoragePermission(1, null);
                }
            });
        }
    }


    private void initData() {
        DialogUtil.showLoading(getContext());
        loadDistinguishedDevices();
        loadDeviceList();
    }


    /**
     * Wires the add controls, pull-to-refresh and the grid; the refresh gesture repeats the full
     * two-request load.
     */
    private void initViews() {
        //加載按鈕點(diǎn)擊事件
        iv_add.setOnClickListener(this);
        btn_add.setOnClickListener(this);

        //刷新控件初始化
        mRefreshLayout.setRefreshHeader(new FalsifyHeader(getContext()));
        // Only pull-down refresh is used; load-more is turned off.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                DialogUtil.showLoading(getContext());
                loadDistinguishedDevices();
                loadDeviceList();
            }
        });

        // The adapter is given displayedDevices directly, so before the first refresh both refer
        // to one list.
        adapter = new HomeDevicesAdapter(R.layout.home_item_devices, displayedDevices);
        adapter.setListener(new HomeDevicesAdapter.OnHomeDeviceClickListener() {
            @Override
            public void onItemClick(ListBean device) {
                // The id is recorded even when the tile is still loading. A download already
                // running for it then opens the plugin when it finishes, through the
                // isSelectedDevice checks.
                selectedDeviceId = device.getId();
                if (!device.isLoading()) {//點(diǎn)擊時(shí)候 如果正在加載 則不做任何操作
                    checkStoragePermission(2, device);
                }
            }


        });
        // Two columns, with a spacing decoration of 2 columns and 30 spacing, and false passed as
        // its last argument.
        recycler_view.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recycler_view.addItemDecoration(new GridSpacingDecoration(2, 30, false));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(adapter);

    }

    /**
     * Sets each shown device's icon from the type map; a type with no entry gets null. Must run on
     * the main thread because it redraws the grid.
     */
    private void applyDeviceIcons() {
        if (displayedDevices != null && displayedDevices.size() > 0) {
            for (ListBean device : displayedDevices) {
                device.setDeviceTypeIcon(deviceTypeIcons.get(device.getType()));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads cached type rows for the shown device types. If DevicePluginUtils reports a refresh is
     * needed, icons come from the server; otherwise the local rows fill the map. The callback runs
     * on a background thread.
     */
    final void loadDeviceTypeInfo() {
        loadDeviceTypes(new ValueCallback<List<DeviceTypeInfoBean>>() {
            @Override
            public void onResult(List<DeviceTypeInfoBean> list) {
                if (DevicePluginUtils.needsDeviceTypeRefresh(list, displayedDevices)) {
                    loadDeviceIconList();
                } else {
                    cacheDeviceTypeInfo(list);
                }
            }
        });
    }

    /**
     * Checks every shown device's plugin on a background thread. A stale cache marks the tile
     * loading, asks the server for plugin info and downloads if needed, without opening anything.
     * A fresh cache clears loading and attaches the stored plugin record to the device.
     */
    final void downloadAllPlugins() {
        if (displayedDevices == null || displayedDevices.size() == 0) {
            return;
        }
        ExecutorProvider.getInstance().getBackgroundRunner().execute(new Runnable() {
            @Override
            public void run() {
                for (final ListBean device : displayedDevices) {
                    final DevicePluginBean pluginBean = DevicePluginUtils.findDevicePlugin(device.getType(), device.getDeviceSn8());
                    if (DevicePluginUtils.isPluginCacheStale(pluginBean)) {
                        setDeviceLoading(device, true);
                        requestPluginInfo(device, new ResultCallback<PluginInfoUrlResponse>() {
                            @Override
                            public void onSuccess(PluginInfoUrlResponse response) {
                                downloadPluginIfNeeded(device, response);
                            }

                            @Override
                            public void onError(String errorMessage) {
                                setDeviceLoading(device, false);
                            }
                        });
                    } else {
                        setDeviceLoading(device, false);
                        device.setDevicePluginBean(pluginBean);
                    }
                }
            }
        });
    }

    /**
     * Clears loading on every shown device carrying this flag, so tiles that share one package are
     * released together. The flag has the form type-sn8@version as built in downloadPlugin; the
     * redraw is posted to the UI thread because callers run on background threads.
     */
    private void clearLoadingByFlag(String loadTag) {
        for (ListBean device : displayedDevices) {
            if (loadTag.equals(device.getLoadFlag())) {
                device.setLoading(false);
            }

        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * One download manager shared by every instance of this fragment, created on first use.
     */
    private static DownloadManager sDownloadManager;

    /*获取下载类对象*/
    private DownloadManager getDownloadManager() {
        // Double-checked creation: the lock is taken only while the field is still null, and the
        // second check stops two threads from both creating one.
        if (sDownloadManager == null) {
            synchronized (HomeFragment.class) {
                if (sDownloadManager == null) {
                    sDownloadManager = new DownloadManager();
                }
            }
        }
        return sDownloadManager;
    }


    /**
     * Gates device work on write access to external storage. Below Android 6 the work runs
     * directly; from Android 6 through 9 the permission must be granted; from Android 10 on no
     * check is made. Code 1 means list-wide work, any other code means opening the given device.
     */
    private void checkStoragePermission(final int requestCode, final ListBean device) {
        final RxPermissions rxPermission = new RxPermissions(getActivity());//動(dòng)態(tài)權(quán)限獲取
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dispatchDeviceAction(requestCode, device);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (rxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                dispatchDeviceAction(requestCode, device);
            } else if (!isRequestingPermission) {
                isRequestingPermission = true;
                DialogUtil.showPermissionDialog(getActivity(), getResources().getString(R.string.permission_description), new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onConfirm() {
                        isRequestingPermission = false;
                        // requestEach emits one Permission result for the single permission asked.
                        rxPermission.requestEach(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).subscribe(new io.reactivex.functions.Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {// 用戶(hù)已經(jīng)同意該權(quán)限
                                    // Same branching as dispatchDeviceAction, repeated here
                                    // because the grant arrives asynchronously.
                                    if (requestCode == 1) {
                                        loadDeviceTypeInfo();
                                        downloadAllPlugins();
                                    } else {
                                        loadPluginForDevice(device);
                                    }
                                } else if (!permission.shouldShowRequestPermissionRationale) {// 用戶(hù)拒絕了該權(quán)限，并選中"不再詢(xún)問(wèn)"
                                    boolean isFirstStorage = (boolean) LoginPrefs.getLoginPref("isFirstStorage", true);//權(quán)限請(qǐng)求次數(shù)
                                    if (isFirstStorage) {
                                        LoginPrefs.putLoginPref("isFirstStorage", false);
                                    } else {
                                        Intent jumpIntent = AppSettingsUtils.getAppSettingsIntent(getContext());
                                        startActivity(jumpIntent);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void cancel() {
                        isRequestingPermission = false;
                    }
                });
            }
        } else {
            dispatchDeviceAction(requestCode, device);
        }

    }

    /**
     * On a background thread, stores the server's type-to-icon pairs in the map, persists them
     * through DevicePluginUtils, then applies the icons on the main thread. A null list does
     * nothing.
     */
    private void cacheDeviceIcons(final List<DeviceInformationListBean> deviceInfos) {
        ExecutorProvider.getInstance().getBackgroundRunner().execute(new Runnable() {
            @Override
            public void run() {
                if (deviceInfos != null) {
                    for (DeviceInformationListBean item : deviceInfos) {
                        deviceTypeIcons.put(item.getDeviceTypeCode(), item.getDeviceTypeIconURL());
                    }
                    DevicePluginUtils.saveDeviceTypes(deviceInfos);
                    ExecutorProvider.getInstance().getMainThreadRunner().execute(new Runnable() {
                        @Override
                        public void run() {
                            applyDeviceIcons();
                        }
                    });
                }
            }
        });
    }

    /**
     * 更新接口Session
     */
    public void updateSession() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("src", "39");
        parameters.put("sessionId", IOTUserSession.getSessionId());
        String stamp = TimeUtil.getStamp();
        parameters.put("stamp", stamp);
        String language = LocaleUtils.getLocaleCode(getContext());
        parameters.put("language", language);
        String sign = WifiUtils.buildSignedQuery(parameters, "/v1/user/session/update");
        parameters.put("sign", sign);
        SessionUpdateApi.gson().updateSession(parameters).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe(new rx.Subscriber<BaseResponse>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {

            }


            @Override
            public void onNext(BaseResponse baseResponse) {
                if (!baseResponse.isSuccessful()) {
                    showLoginExpiredDialog();
                }
            }
        });
    }

    /**
     * Code 1 runs the list-wide steps; any other code opens the given device's plugin.
     */
    private void dispatchDeviceAction(int requestCode, ListBean device) {
        if (requestCode == 1) {
            loadDeviceTypeInfo();
            downloadAllPlugins();
        } else {
            loadPluginForDevice(device);
        }
    }


    /**
     * Returns false when either id is null or empty, so nothing matches once openPlugin has
     * cleared the selection.
     */
    private boolean isSelectedDevice(String deviceId) {
        if (!TextUtils.isEmpty(selectedDeviceId)) {
            if (!TextUtils.isEmpty(deviceId)) {
                return selectedDeviceId.equals(deviceId);
            }
            return false;
        }
        return false;
    }

    /**
     * Counts devices owned by the current user. With no current user id the result is 0, and
     * devices with a null owner never count. For example, owners u1, u2 and null with current user
     * u1 give 1.
     */
    public int countMyDevices(List<ListBean> deviceList) {
        int currentCount = 0;
        String currentId = IOTUserSession.getUserId();
        if (currentId != null) {
            boolean isMine;
            for (ListBean device : deviceList) {
                isMine = device.getUserId() != null && currentId.equals(device.getUserId());
                if (isMine) {
                    currentCount += 1;
                }
            }
        }
        return currentCount;
    }

    /**
     * Saves the server's plugin record for the device. If DevicePluginUtils says the package needs
     * updating, it downloads, and installPlugin later opens it if the device is still selected.
     * Otherwise the plugin opens at once, but only while this device is still the selected one.
     */
    private void openPluginFromResponse(final ListBean device, final PluginInfoUrlResponse response) {
        ExecutorProvider.getInstance().getBackgroundRunner().execute(new Runnable() {
            @Override
            public void run() {
                DevicePluginBean pluginBean = DevicePluginUtils.savePluginRecord(device, response.getDeviceSn8(), response.getMaxPluginVersion(), response.getUrlPath());
                if (DevicePluginUtils.needsPluginUpdate(pluginBean)) {
                    downloadPlugin(device, response.getDeviceSn8(), response.getMaxPluginVersion(), response.getUrlPath());
                } else if (isSelectedDevice(device.getId())) {
                    setDeviceLoading(device, false);
                    openPlugin(device, pluginBean.getPluginInfo());
                }
            }
        });
    }

    /**
     * Same record saving and download check as openPluginFromResponse, but it never opens the
     * plugin; it is used for the list-wide pass.
     */
    private void downloadPluginIfNeeded(final ListBean device, final PluginInfoUrlResponse response) {
        ExecutorProvider.getInstance().getBackgroundRunner().execute(new Runnable() {
            @Override
            public void run() {
                DevicePluginBean pluginBean = DevicePluginUtils.savePluginRecord(device, response.getDeviceSn8(), response.getMaxPluginVersion(), response.getUrlPath());
                if (DevicePluginUtils.needsPluginUpdate(pluginBean)) {
                    downloadPlugin(device, response.getDeviceSn8(), response.getMaxPluginVersion(), response.getUrlPath());
                }
            }
        });
    }

    /**
     * Rebuilds the icon map from local rows on the calling background thread; a null list leaves
     * it empty, so every shown icon becomes null. The redraw is posted to the main thread.
     */
    private void cacheDeviceTypeInfo(List<DeviceTypeInfoBean> list) {
        deviceTypeIcons.clear();
        if (list != null) {
            for (DeviceTypeInfoBean item : list) {
                deviceTypeIcons.put(item.getTypeCode(), item.getTypeIcon());
            }
        }
        ExecutorProvider.getInstance().getMainThreadRunner().execute(new Runnable() {
            @Override
            public void run() {
                applyDeviceIcons();
            }
        });
    }

    /**
     * Downloads the package to a temporary path named by type, sn8 and version, then moves it to
     * the zip path and hands it to installPlugin.
     */
    private void downloadPlugin(final ListBean device, final String deviceSn8, final String fileVersion, String url) {
        final File destinationFile = new File(DevicePluginUtils.getPluginTempPath(device.getType(), deviceSn8, fileVersion));
        // Label of the form type-sn8@version. It doubles as the load flag that the save and error
        // callbacks use to clear loading on the matching tiles.
        final String printInfo = device.getType() + "-" + deviceSn8 + "@" + fileVersion;
        setDeviceLoadFlag(printInfo, device);
        Log.e("xuxu", "未下载" + device.getId());
        // The server returns a relative path, so the configured API base URL is put in front of
        // it.
        getDownloadManager().startDownload(AppConfig.getApiBaseUrl() + url, destinationFile, printInfo, new DownloadListener() {
            @Override
            public void onDownloadComplete(File file) {
                Log.e("xuxu", "开始下载" + device.getId());
            }

            @Override
            public void onSaved(File file, String printInfo) {
                // Clears loading on tiles that carry this label.
                clearLoadingByFlag(printInfo);
            }

            @Override
            public void onProgress(long progress, long total) {
                Log.e("xuxu", "下载中" + device.getId());
                Log.e("download", "onLoading: "+progress+"/"+total);
            }

            @Override
            public void onFileSaved(File file, String printInfo) {
                File pluginZip = new File(DevicePluginUtils.getPluginZipPath(device.getType(), deviceSn8, fileVersion));
                // The file is moved to the zip path before installPlugin, which reads the zip from
                // there.
                file.renameTo(pluginZip);
                installPlugin(device, deviceSn8, fileVersion, pluginZip, printInfo);
            }

            @Override
            public void onDownloadError(String errorMessage, String printInfo) {
                Log.e("plugin-download", "下载文件失败:" + errorMessage);
                // A failed download releases the matching tiles so they can be tapped again.
                clearLoadingByFlag(printInfo);
            }


        }, true);
    }

    /**
     * Shows at most one expiry dialog. On confirm it opens the login screen and blanks the stored
     * session fields; cancel keeps isLoggingOut true, so this fragment shows no further expiry
     * dialogs.
     */
    public void showLoginExpiredDialog() {
        if (!isLoggingOut) {
            String title = getString(R.string.login_expiration_title);
            String message = getString(R.string.login_expiration_description);
            isLoggingOut = true;
            DialogUtil.showConfirmDialog(ViewManager.getInstance().currentActivity(), title, message, new DialogUtil.DialogCallback() {
                @Override
                public void onConfirm() {
                    IntentUtils.startActivity(ViewManager.getInstance().currentActivity(), LoginActivity.class);
                    IOTUserSession.setAccessToken("");
                    IOTUserSession.setNickname("");
                    IOTUserSession.setOriginPrivateVersion("");
                    IOTUserSession.setSessionId("");
                    IOTUserSession.setVersionCode("");
                    IOTUserSession.setLeftCount("");
                    IOTUserSession.setRandomData("");
                    isLoggingOut = false;
                }

                @Override
                public void cancel() {

                }
            });
        }
    }

    /**
     * On a background thread, empties the target directory for this type, sn8 and version, passes
     * the zip and that directory to PluginHashUtil, and records the resulting key with
     * DevicePluginUtils. AppException shows a write-failure toast; any other exception shows the
     * plugin-lost toast, and both release the tile.
     */
    private void installPlugin(final ListBean device, final String deviceSn8, final String version, final File pluginZip, final String printInfo) {
        ExecutorProvider.getInstance().getBackgroundRunner().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String newPluginDir = DevicePluginUtils.getPluginDir(device.getType(), deviceSn8, version);
                    FileUtils.deleteRecursively(newPluginDir);
                    String hashKey = PluginHashUtil.computeHash(pluginZip, newPluginDir);
                    PluginInfoBean pluginInfo = DevicePluginUtils.savePluginInfo(device, deviceSn8, version, hashKey);
                    // Acts only if the device is still in the shown list, since it may have been
                    // removed while the download ran.
                    if (findDeviceById(device.getId()) != null) {
                        clearLoadingByFlag(printInfo);
                        // Opens the plugin only for the selected tile; for others it warns only
                        // when no plugin record came back.
                        if (isSelectedDevice(device.getId())) {
                            openPlugin(device, pluginInfo);
                        } else if (pluginInfo == null) {
                            DialogUtil.showToast(getString(R.string.plugin_info_lost));
                        }
                    }

                } catch (AppException e) {
                    e.printStackTrace();
                    clearLoadingByFlag(printInfo);
                    DialogUtil.showToast(getString(R.string.file_write_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                    clearLoadingByFlag(printInfo);
                    DialogUtil.showToast(getString(R.string.plugin_info_lost));
                }
            }
        });
    }

    /**
     * Runs when a tile is tapped. A fresh cached plugin opens at once; a stale one marks the tile
     * loading and asks the server, and openPluginFromResponse decides whether to download or open.
     */
    private void loadPluginForDevice(final ListBean device) {
        ExecutorProvider.getInstance().getBackgroundRunner().execute(new Runnable() {
            @Override
            public void run() {
                final DevicePluginBean pluginBean = DevicePluginUtils.findDevicePlugin(device.getType(), device.getDeviceSn8());
                if (DevicePluginUtils.isPluginCacheStale(pluginBean)) {
                    setDeviceLoading(device, true);
                    requestPluginInfo(device, new ResultCallback<PluginInfoUrlResponse>() {
                        @Override
                        public void onSuccess(PluginInfoUrlResponse response) {
                            openPluginFromResponse(device, response);
                        }

                        @Override
                        public void onError(String errorMessage) {
                            setDeviceLoading(device, false);
                        }
                    });
                    // Stops here; the rest of the work continues in the server callback.
                    return;
                }
                setDeviceLoading(device, false);
                openPlugin(device, pluginBean.getPluginInfo());
            }
        });
    }

    /**
     * Clears the selection first so pending downloads for the tile do not open it again. It then
     * checks on the calling thread that the plugin path is a non-empty directory, and switches to
     * the main thread to store the current device and plugin path and start IndexActivity.
     */
    private void openPlugin(ListBean device, PluginInfoBean plugin) {
        selectedDeviceId = null;
        final String pluginPath = plugin.getPath();
        File pluginFile = new File(pluginPath);
        // list() is only called once the path is known to be a directory, because the checks stop
        // at the first one that fails.
        if (!pluginFile.exists() || !pluginFile.isDirectory() || pluginFile.list().length == 0) {
            DialogUtil.showToast(getString(R.string.page_load_failed));
            return;
        }
        ExecutorProvider.getInstance().getMainThreadRunner().execute(new Runnable() {
            @Override
            public void run() {
                IOTUserSession.setCurrentDeviceID(device.getId());
                IOTUserSession.setCurrentDeviceSubType(device.getDeviceType());
                LoginPrefs.putLoginPref("current_plugin_path", pluginPath);
                Intent intent = new Intent(getContext(), IndexActivity.class);
                intent.putExtra("devicedFilePath", pluginPath);  // 打开的插件根目录
                // The page entry is weex.js at the root of the plugin directory.
                intent.putExtra("jsRootPath", pluginPath+ File.separator+"weex.js");  // 打开的插件初始化js入口
                startActivity(intent);
            }
        });
    }

    /**
     * Linear search of the shown list by id; deviceId must not be null, because equals is called
     * on it.
     */
    private ListBean findDeviceById(String deviceId) {
        for (int index = 0; index < displayedDevices.size(); index++) {
            ListBean device = displayedDevices.get(index);
            if (deviceId.equals(device.getId())) {
                return device;
            }
        }
        return null;
    }

    /**
     * Sets loading on every shown entry with this id, then redraws on the UI thread, since callers
     * include background threads.
     */
    private void setDeviceLoading(ListBean device, boolean isLoading) {
        for (ListBean item : displayedDevices) {
            if (device.getId().equals(item.getId())) {
                item.setLoading(isLoading);
            }
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Marks every shown entry with this id with the download label, without a redraw;
     * clearLoadingByFlag later matches on it.
     */
    private void setDeviceLoadFlag(String flag, ListBean device) {
        for (ListBean item : displayedDevices) {
            if (device.getId().equals(item.getId())) {
                item.setLoadFlag(flag);
            }
        }
    }

    //查看插件地址
    public void requestPluginInfo(ListBean device, final ResultCallback<PluginInfoUrlResponse> callback) {
        PluginInfoUrlRequest request = new PluginInfoUrlRequest();
        String appVersion = "2.0.0";
        request.setAppVersion(appVersion);
        request.setAppClientType("android");
        request.setDeviceType(device.getType());
        request.setDeviceSn8(device.getDeviceSn8());


        PluginInfoUrlApi.gson().getPluginInfoUrl(request).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe(new rx.Subscriber<BaseResponse<PluginInfoUrlResponse>>() {
            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onCompleted() {

            }


            @Override
            public void onNext(BaseResponse<PluginInfoUrlResponse> response) {
                // A response that reports failure passes the server message on as an error.
                if (!response.isSuccessful()) {
                    callback.onError(response.getMessage());
                } else if (callback != null) {
                    callback.onSuccess(response.getData());
                }
            }
        });
    }

    //根據(jù)品牌獲取設(shè)備類(lèi)型圖標(biāo)
    public void loadDeviceIconList() {
        String language = LocaleUtils.getCountryCode(Application.getAppContext());
        String deviceBrand = (String) LoginPrefs.getLoginPref("deviceBrand", "");
        //扔給后臺(tái)服務(wù)器去加載
        DeviceIconRequest deviceIconRequest = new DeviceIconRequest();
        deviceIconRequest.setDeviceBrand(deviceBrand);
        deviceIconRequest.setIsNeedBrandLogo(false);
        deviceIconRequest.setSupportLanguage(language);
        DialogUtil.showLoading(getContext());
        DeviceTypeApi.gson().getDeviceType(deviceIconRequest).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe(new rx.Subscriber<BaseResponse<DeviceTypeResponse>>() {
            @Override
            public void onError(Throwable e) {
                DialogUtil.dismissLoading();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(BaseResponse<DeviceTypeResponse> baseResponse) {
                DialogUtil.dismissLoading();
                // The map is cleared only when a usable list arrives, so a failed call keeps the
                // old icons.
                if (baseResponse.isSuccessful() && baseResponse.getData() != null
                        && baseResponse.getData().getDeviceInformationList() != null) {
                    deviceTypeIcons.clear();
                    cacheDeviceIcons(baseResponse.getData().getDeviceInformationList());
                }
            }
        });
    }

    /**
     * Looks up cached type rows for the distinct types now shown. The first array element is the
     * LitePal condition and the rest are its arguments: types {A,B,C} give "typeCode in(?,?,?)"
     * followed by A, B, C in set order. With no shown devices nothing is queried and the callback
     * is never called.
     */
    private void loadDeviceTypes(final ValueCallback<List<DeviceTypeInfoBean>> callback) {
        Set<String> typeSet = new HashSet();
        for (ListBean device : displayedDevices) {
            typeSet.add(device.getType());
        }
        final int typeCount = typeSet.size();
        if (typeCount > 0) {
            String[] typeArray = new String[typeCount];
            typeSet.toArray(typeArray);
            StringBuilder queryCondition = new StringBuilder("typeCode in(?");
            // One placeholder is already present, so the loop adds typeCount minus one more.
            for (int i =1; i < typeCount; i++) {
                queryCondition.append(",?");
            }
            queryCondition.append(")");
            String[] queryParams = new String[(typeCount+1)];
            queryParams[0]=queryCondition.toString();
            System.arraycopy(typeArray, 0, queryParams, 1, typeCount);
            ExecutorProvider.getInstance().getBackgroundRunner().execute(new Runnable() {
                @Override
                public void run() {
                    // The query and the callback both run on the background thread.
                    List<DeviceTypeInfoBean> storedTypes = LitePal.where(queryParams).find(DeviceTypeInfoBean.class);
                    if (callback != null) {
                        callback.onResult(storedTypes);
                    }
                }
            });
        }
    }
}
