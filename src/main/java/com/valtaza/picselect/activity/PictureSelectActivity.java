/*
 * Runs a media picker screen. Once storage permission is granted it loads device media on an io
 * thread into the static SelectMediaCache lists, then builds one to three tab fragments and a
 * horizontal strip showing the current selection. The same SelectMediaCache lists are read by the
 * fragments, the bottom adapter and MaterialPreviewActivity; they are refilled after loading and
 * cleared in onDestroy. Selection changes from the strip or from preview come back through
 * refreshAllPosition, which refreshes each created fragment and then the bottom bar. Confirming
 * hands a new list to the callback in SelectConfig and then clears that callback, so a result is
 * delivered at most once per callback.
 */
package com.valtaza.picselect.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.valtaza.picselect.adapter.MediaTabAdapter;
import com.valtaza.picselect.adapter.PictureBottomPreviewItemAdapter;
import com.valtaza.picselect.adapter.PicturePagerAdapter;
import com.valtaza.picselect.config.SelectConfig;
import com.valtaza.picselect.constants.MediaType;
import com.valtaza.picselect.dialog.HandlerVideoDialog;
import com.valtaza.picselect.entity.SelectMediaEntity;
import com.valtaza.picselect.fragment.SelectAllFragment;
import com.valtaza.picselect.fragment.SelectPhotoFragment;
import com.valtaza.picselect.fragment.SelectVideoFragment;
import com.valtaza.picselect.interfaces.ItemChangeListener;
import com.valtaza.picselect.utils.HorizontalItemDecoration;
import com.valtaza.picselect.utils.MediaLoader2;
import com.valtaza.picselect.utils.SelectMediaCache;

import glxx.lwglq.okdfs.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import stark.common.basic.event.EventStatProxy;
import stark.common.basic.utils.FileP2pUtil;
import stark.common.basic.utils.StkPermissionHelper;
import stark.common.basic.utils.WorkPathUtil;

public class PictureSelectActivity extends BaseSelectActivity implements MaterialPreviewActivity.ChoiceChangeListener {

    /**
     * Window in milliseconds inside which another tap on the confirm button is ignored.
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Static, so the timestamp is shared by every instance of this activity; isFastClick
     * overwrites it on each call.
     */
    private static long lastClickTime;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private TextView tvGoNext;
    private TextView tvCountTips, tvCanSelectCount;
    private RecyclerView bottomRecyclerView;
    private ImageView ivClose;

    private MediaTabAdapter selectMediaTabAdapter;
    private List<String> tabTitleList;

    private SelectAllFragment selectAllFragment;
    private SelectVideoFragment selectVideoFragment;
    private SelectPhotoFragment selectPhotoFragment;

    private PicturePagerAdapter picturePagerAdapter;

    private List<Fragment> fragmentList = new ArrayList<>();

    private PictureBottomPreviewItemAdapter pictureBottomPreviewItemAdapter;
    private HandlerVideoDialog handlerVideoDialog;
    /**
     * Guards onResume so refreshAllPosition does not run before the fragments and bottom adapter
     * exist; set true only at the end of initAfterLoadData.
     */
    private boolean isInited = false;
    /**
     * Kept so onDestroy can dispose the load and stop onMediaLoaded from building views after the
     * activity is gone.
     */
    private Disposable loadDisposable;


    /**
     * Sets each entity's AndroidQPath to its plain path, delivers the list, then clears the
     * callback so a later confirm tap skips delivery.
     */
    private void callBack(List<SelectMediaEntity> selected) {
        for (SelectMediaEntity media : selected) {
            String androidQPath = media.getPath();
            media.setAndroidQPath(androidQPath);
        }
        SelectConfig.get().callback.onResult(selected);
        SelectConfig.get().callback = null;
        finish();
    }

    /**
     * onGranted is the only path shown into loading, so without the grant no tabs or bottom strip
     * are built.
     */
    private void checkPermission() {
        StkPermissionHelper
            .permission(getPermissions())
            .reqPermissionDesc(getString(R.string.pic_req_media_per_tip))
            .callback(new StkPermissionHelper.ACallback() {
                @Override
                public void onGranted() {
                    initAfterGetPermission();
                }
            }).request();
    }


    private String[] getPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
    }


    /**
     * Can be called repeatedly; nulling the field also makes setProgress skip updates once the
     * dialog is gone.
     */
    private void hideHandlerDialog() {
        if (handlerVideoDialog != null) {
            handlerVideoDialog.dismiss();
            handlerVideoDialog = null;
        }
    }

    @SuppressLint("CheckResult")
    private void initAfterGetPermission() {
        showLoadingDialog();
        // ResultDispatcher's subscribe calls loadMediaEntities on the io thread, which fills
        // SelectMediaCache.all and emits true; the emission is observed on the main thread because
        // onMediaLoaded builds views.
        loadDisposable = Observable.create(new ResultDispatcher(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> onMediaLoaded((Boolean) result));
    }


    /**
     * Derives the photo and video lists from SelectMediaCache.all, so it must run after
     * loadMediaEntities; any previous selection is dropped.
     */
    private void initAfterLoadData() {
        SelectMediaCache.selected.clear();
        SelectMediaCache.photos.clear();
        SelectMediaCache.videos.clear();
        tabTitleList = new ArrayList<>();
        // 2: videos only, 1: photos only, otherwise both
        if (SelectConfig.get().mediaType == 2) {
            // The whole loaded list goes into videos without checking each entry's type.
            SelectMediaCache.videos.addAll(SelectMediaCache.all);
            tabTitleList.add(getString(R.string.select_tab_video));
            selectVideoFragment = SelectVideoFragment.newInstance();
            fragmentList.add(selectVideoFragment);
        } else if (SelectConfig.get().mediaType == 1) {
            SelectMediaCache.photos.addAll(SelectMediaCache.all);
            tabTitleList.add(getString(R.string.select_tab_photo));
            selectPhotoFragment = SelectPhotoFragment.newInstance();
            fragmentList.add(selectPhotoFragment);
        } else {
            // Mixed mode splits by each entry's type: anything that is not VIDEO is treated as a
            // photo.
            for (SelectMediaEntity media : SelectMediaCache.all) {
                if (media.getType() == MediaType.Type.VIDEO) {
                    SelectMediaCache.videos.add(media);
                } else {
                    SelectMediaCache.photos.add(media);
                }
            }
            // Titles and fragments are added in the same order (all, video, photo) so each tab
            // index matches its pager page.
            tabTitleList.add(getString(R.string.select_tab_all));
            tabTitleList.add(getString(R.string.select_tab_video));
            tabTitleList.add(getString(R.string.select_tab_photo));
            selectAllFragment = SelectAllFragment.newInstance();
            selectPhotoFragment = SelectPhotoFragment.newInstance();
            selectVideoFragment = SelectVideoFragment.newInstance();
            fragmentList.add(selectAllFragment);
            fragmentList.add(selectVideoFragment);
            fragmentList.add(selectPhotoFragment);
        }

        selectMediaTabAdapter = new MediaTabAdapter(tabTitleList);
        selectMediaTabAdapter.viewPager = viewPager;
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(selectMediaTabAdapter);
        magicIndicator.setNavigator(commonNavigator);


        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED; the
        // other pages stay at STARTED.
        picturePagerAdapter = new PicturePagerAdapter(getSupportFragmentManager(), fragmentList, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.setAdapter(picturePagerAdapter);
        // Keeps the indicator's selected tab in step with pager swipes and scrolling.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        initBottomAdapter();
        isInited = true;
    }


    private void initBottomAdapter() {
        // The adapter is given the static selected list itself, so it shows changes that other
        // screens make to that list.
        pictureBottomPreviewItemAdapter = new PictureBottomPreviewItemAdapter(this, SelectMediaCache.selected);
        pictureBottomPreviewItemAdapter.itemChangeListener = new ItemChangeListener() {

            @Override
            public void onItemChanged(int position, Object entity) {
                SelectMediaEntity tempData = (SelectMediaEntity) entity;
                // Any change in the strip refreshes every created tab and the bottom bar, not just
                // the affected item.
                refreshAllPosition();
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Gap of 12 dp between strip items, converted to pixels for the device density.
        bottomRecyclerView.addItemDecoration(new HorizontalItemDecoration(SizeUtils.dp2px(12.0f)));
        bottomRecyclerView.setLayoutManager(layoutManager);
        bottomRecyclerView.setAdapter(pictureBottomPreviewItemAdapter);
    }


    private void initView() {
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        tvGoNext = findViewById(R.id.tvGoNext);
        tvCountTips = findViewById(R.id.tvCountTips);
        tvCanSelectCount = findViewById(R.id.tvCanSelectCount);
        bottomRecyclerView = findViewById(R.id.bottomRecyclerView);
        ivClose = findViewById(R.id.ivClose);
        this.tvGoNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Debounce check; see isFastClick.
                if (isFastClick()) {
                    return;
                }
                // With fewer than minCount items the toast shows the minimum and nothing is
                // delivered.
                if (SelectMediaCache.selected.size() < SelectConfig.get().minCount) {
                    ToastUtils.showShort(getString(R.string.select_count_small_mincount, SelectConfig.get().minCount));
                    return;
                }
                if (SelectConfig.get().callback != null) {
                    List<SelectMediaEntity> selectMedias = new ArrayList<>();
                    // Each entry is passed through cloneThis into a new list, so callBack works on
                    // that list rather than on SelectMediaCache.selected, which onDestroy clears
                    // after finish.
                    for (SelectMediaEntity selected : SelectMediaCache.selected) {
                        selectMedias.add(selected.cloneThis());
                    }
                    callBack(selectMedias);
                }
            }
        });
        this.ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The minimum and maximum shown here are read from SelectConfig once, at creation.
        tvCountTips.setText(getString(R.string.select_count_photo_tips, SelectConfig.get().minCount));
        tvCanSelectCount.setText(getString(R.string.select_can_count_photo_tips, SelectConfig.get().maxCount));

    }


    /**
     * Runs on the main thread; the emitted value is ignored and the UI is built unconditionally
     * before the loading dialog is hidden.
     */
    private void onMediaLoaded(Boolean result) throws Exception {
        initAfterLoadData();
        hideLoadingDialog();
    }


    /**
     * Copies each selected item into the copy directory unless a file of the same name and byte
     * size is already there, records the local path as AndroidQPath, and delivers the list on
     * success.
     */
    private void moveVideo(final List<SelectMediaEntity> selects) {
        showHandlerDialog();
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean success = true;
                for (int i = 0; i < selects.size(); i++) {
                    String displayName = selects.get(i).getMediaName();
                    // The target path comes from the media name alone, so two items with the same
                    // name map to the same file.
                    String path = WorkPathUtil.generateFilePathByNameInCopyDir(displayName, false);
                    File file = new File(path);
                    if (!file.exists()) {
                        path = FileP2pUtil.copyToPrivate(Uri.parse(selects.get(i).getUri()), path);
                        // An empty path from the copy stops the loop and reports failure; items
                        // handled before it keep their new paths.
                        if (TextUtils.isEmpty(path)) {
                            success = false;
                            break;
                        }
                        selects.get(i).setAndroidQPath(path);
                    } else {
                        // Matching length is the only test used to reuse an existing copy.
                        if (file.length() == selects.get(i).getSize()) {
                            selects.get(i).setAndroidQPath(path);
                        } else {
                            path = FileP2pUtil.copyToPrivate(Uri.parse(selects.get(i).getUri()), path);
                            if (TextUtils.isEmpty(path)) {
                                success = false;
                                break;
                            }
                            selects.get(i).setAndroidQPath(path);
                        }
                    }
                    // Progress is taken before counting the current item: with 4 items it reports
                    // 0, 25, 50 and 75, never 100.
                    int progress = (int) ((i / (double) (selects.size())) * 100);
                    setProgress(progress, i);
                }
                // A single value is emitted after the loop; onComplete is never signalled.
                emitter.onNext(success);
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer() {

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    // The dialog is dismissed on both outcomes; only success delivers and
                    // finishes.
                    if ((Boolean) o) {
                        hideHandlerDialog();
                        SelectConfig.get().callback.onResult(selects);
                        SelectConfig.get().callback = null;
                        finish();
                    } else {
                        hideHandlerDialog();
                        ToastUtils.showShort("素材选择失败，请重试！");
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                }
            });

    }


    /**
     * Toggles the confirm button's selected state and text colour and hides the strip when nothing
     * is selected.
     */
    private void setStatus() {
        int num = SelectMediaCache.selected.size();
        if (num > 0) {
            bottomRecyclerView.setVisibility(View.VISIBLE);
            tvGoNext.setSelected(true);
            tvGoNext.setTextColor(Color.parseColor("#3C3216"));
        } else {
            bottomRecyclerView.setVisibility(View.GONE);
            tvGoNext.setSelected(false);
            tvGoNext.setTextColor(Color.parseColor("#a0a0a0"));
        }
        if (pictureBottomPreviewItemAdapter != null) {
            // Reassigns the same static list and redraws the whole strip.
            pictureBottomPreviewItemAdapter.selectedList = SelectMediaCache.selected;
            pictureBottomPreviewItemAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Dismisses any existing dialog first so only one is shown; setCancelable(false) stops the
     * back key from closing it while copying.
     */
    private void showHandlerDialog() {
        hideHandlerDialog();
        handlerVideoDialog = new HandlerVideoDialog(PictureSelectActivity.this);
        handlerVideoDialog.setCancelable(false);
        handlerVideoDialog.show();
    }


    /**
     * Registers this activity in a static field of MaterialPreviewActivity so selection changes
     * there call back into onChoiceChange.
     */
    public void goPreview(int position, int previewPosition) {
        MaterialPreviewActivity.choiceMaterialListener = this;
        MaterialPreviewActivity.start(this, position, previewPosition);
    }

    /**
     * True when under or at 500 ms since the previous call; since the time is updated even for
     * ignored taps, taps at 0, 400 and 800 ms make the last two both return true.
     */
    public boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean result = currentTime - lastClickTime <= MIN_CLICK_DELAY_TIME;
        lastClickTime = currentTime;
        return result;
    }

    @Override
    public void onChoiceChange() {
        refreshAllPosition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_select);
        // Reset because onResume must not refresh until loading has rebuilt the tabs.
        isInited = false;
        initView();
        checkPermission();
        RelativeLayout ev1_container = findViewById(R.id.rlEv1Container);
        EventStatProxy.getInstance().statEvent1(this, ev1_container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending media load from delivering to this destroyed activity.
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        // The cache lists are static and would otherwise carry this session's media and selection
        // into the next picker.
        SelectMediaCache.photos.clear();
        SelectMediaCache.videos.clear();
        SelectMediaCache.selected.clear();
        SelectMediaCache.all.clear();
        hideLoadingDialog();
        hideHandlerDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInited) {
            refreshAllPosition();
        }
    }

    /**
     * Each fragment is null-checked because only the tabs for the configured mediaType are
     * created.
     */
    public void refreshAllPosition() {
        if (selectAllFragment != null) {
            this.selectAllFragment.refreshPosition();
        }
        if (selectVideoFragment != null) {
            this.selectVideoFragment.refreshPosition();
        }
        if (selectPhotoFragment != null) {
            this.selectPhotoFragment.refreshPosition();
        }
        setStatus();
    }

    /**
     * Refreshes only the photo tab, then the bottom bar.
     */
    public void refreshPhotoPosition() {
        if (selectPhotoFragment != null) {
            this.selectPhotoFragment.refreshPosition();
        }
        setStatus();
    }

    /**
     * Refreshes only the video tab, then the bottom bar.
     */
    public void refreshVideoPosition() {
        if (selectVideoFragment != null) {
            this.selectVideoFragment.refreshPosition();
        }
        setStatus();
    }

    /**
     * Called from the io thread in moveVideo; posts to the UI thread and checks at run time that
     * the dialog still exists.
     */
    public void setProgress(final int progress, final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (handlerVideoDialog != null) {
                    handlerVideoDialog.setProgress(progress, index);
                }
            }
        });

    }


    /**
     * Runs on the io thread via ResultDispatcher; clears the old list, replaces
     * SelectMediaCache.all with the loader's result, and emits true.
     */
    public static void loadMediaEntities(PictureSelectActivity activity, ObservableEmitter emitter) throws Exception {
        SelectMediaCache.all.clear();
        SelectMediaCache.all = MediaLoader2.loadMedia(activity, SelectConfig.get().mediaType);
        emitter.onNext(true);
    }
}
