/*
 * Lists device media whose names contain the search text, lets the user select up to ten of them,
 * and then either deletes them or passes them on for compression. getAllData loads every item into
 * mFileBeanList off the main thread. filterName and the search field's TextWatcher then build the
 * adapter's list from it. Item clicks keep two records of each selection in step: the MediaInfo
 * selected flag and the path list mListBean. Both the delete and the compress actions read
 * mListBean. After a delete, the selection and the cache are cleared and getAllData runs again.
 */
package flc.ast.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import flc.ast.BaseAc;
import flc.ast.adapter.CompressAdapter;
import flc.ast.databinding.ActivityQueryFileBinding;

import glxx.lwglq.okdfs.R;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import stark.common.basic.media.MediaInfo;
import stark.common.basic.media.MediaLoader;
import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.RxUtil;

public class QueryFileActivity extends BaseAc<ActivityQueryFileBinding> {

    /**
     * Copied into the search field in initView, so the screen opens with this text as its initial
     * query.
     */
    public static String sContent;
    private CompressAdapter mCompressAdapter;
    /**
     * Every loaded media item, unfiltered; getAllData appends to it, so it must be cleared before
     * each reload.
     */
    private List<MediaInfo> mFileBeanList = new ArrayList<>();
    /**
     * Paths of the selected items, at most ten, kept in step with each MediaInfo's selected flag
     * by onItemClickCallback.
     */
    private List<String> mListBean = new ArrayList<>();

    /**
     * 删除选择的文件
     */
    private void deleteSelFile() {
        // The dialog stays up through the background deletes and is hidden only after the delayed
        // refresh.
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback() {
            @Override
            public void doBackground(ObservableEmitter emitter) {
                for (int i = 0; i < mListBean.size(); i++) {
                    ContentResolver contentResolver = mContext.getContentResolver();
                    // The Uri is looked up among all loaded media, not only the adapter's current
                    // items.
                    Uri uri = getUri(mListBean.get(i));
                    contentResolver.delete(uri, null, null);
                }
                // Emits a placeholder value only so that accept runs once every delete has been
                // issued.
                emitter.onNext("");
            }

            @Override
            public void accept(Object s) {
                // 删除完成后刷新列表
                new Handler().postDelayed(() -> {
                    hideDialog();
                    mListBean.clear();
                    mFileBeanList.clear();
                    getAllData();
                }, 1000);
            }
        });
    }


    /**
     * Case-sensitive substring match against the full cache; for example "photo" matches
     * "photo_01.jpg" but "Photo" does not. Each call builds a new list.
     */
    private List<MediaInfo> filterName(String name) {
        List<MediaInfo> list = new ArrayList<>();
        for (MediaInfo fileBean : mFileBeanList) {
            if (fileBean.getName().contains(name == null ? null : name)) {
                list.add(fileBean);
            }
        }
        return list;
    }

    /**
     * Loads all media off the main thread, then applies the search field's current text. Callers must
     * clear mFileBeanList first.
     */
    final void getAllData() {
        showDialog(getString(R.string.loading));
        RxUtil.create(new RxUtil.Callback<List<MediaInfo>>() {
            @Override
            public void doBackground(ObservableEmitter<List<MediaInfo>> emitter) {
                List<MediaInfo> mediaInfos = MediaLoader.loadAll();
                emitter.onNext(mediaInfos);
            }

            @Override
            public void accept(List<MediaInfo> mediaInfos) {
                hideDialog();
                if (mediaInfos == null || mediaInfos.size() == 0) {
                    mDataBinding.rvFileList.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setText(R.string.no_data);
                } else {
                    mDataBinding.rvFileList.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setVisibility(View.GONE);
                }

                mFileBeanList.addAll(mediaInfos);
                // This local variable shadows the static sContent and reads the field's current
                // text, which may differ from what initView copied in.
                String sContent = mDataBinding.etSearch.getText().toString();

                // With an empty query nothing is listed, even when media loaded; results appear
                // only once text is entered.
                if (TextUtils.isEmpty(sContent)) {
                    mDataBinding.rvFileList.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                    mDataBinding.llBottom.setVisibility(View.GONE);
                } else {
                    if (filterName(sContent) == null || filterName(sContent).size() == 0) {
                        mDataBinding.rvFileList.setVisibility(View.GONE);
                        mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                        mDataBinding.llBottom.setVisibility(View.GONE);
                    } else {
                        // The filtered list holds the same MediaInfo objects as the cache, so
                        // selected flags survive re-filtering. Edit mode is what lets item clicks
                        // toggle selection.
                        mCompressAdapter.setList(filterName(sContent));
                        mCompressAdapter.editMode = true;
                        mDataBinding.llBottom.setVisibility(View.VISIBLE);
                    }
                }
                mCompressAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Scans the whole cache, and the last item whose path matches wins; with no match, the Uri is
     * parsed from an empty string.
     */
    private Uri getUri(String path) {
        List<MediaInfo> list = mFileBeanList;
        String uri = "";
        for (MediaInfo bean : list) {
            if (bean.getPath().equals(path)) {
                uri = bean.getUri();
            }
        }
        return Uri.parse(uri);
    }

    @Override
    public void initData() {
        getAllData();
    }

    @Override
    public void initView() {
        getStartEvent1(mDataBinding.event1Container);
        getStartEvent1(mDataBinding.event2Container);

        mDataBinding.ivBack.setOnClickListener(this);
        // The text is set before the watcher is attached, so this call does not trigger filtering;
        // the initial filter is applied when getAllData's load completes.
        mDataBinding.etSearch.setText(sContent);
        mDataBinding.rvFileList.setLayoutManager(new LinearLayoutManager(mContext));
        mCompressAdapter = new CompressAdapter();
        mDataBinding.rvFileList.setAdapter(mCompressAdapter);
        mCompressAdapter.setOnItemClickListener(this);
        mCompressAdapter.addChildClickViewIds(R.id.ivEdit);
        mCompressAdapter.setOnItemChildClickListener(this);
        mDataBinding.ivDelete.setOnClickListener(this);
        mDataBinding.tvCompress.setOnClickListener(this);

        mDataBinding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the filtering in getAllData's accept, but against the cache already
                // loaded, without reloading media.
                String string = s.toString();
                if (TextUtils.isEmpty(string)) {
                    mDataBinding.rvFileList.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                    mDataBinding.llBottom.setVisibility(View.GONE);
                } else {
                    if (filterName(string) == null || filterName(string).size() == 0) {
                        mDataBinding.rvFileList.setVisibility(View.GONE);
                        mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                        mDataBinding.llBottom.setVisibility(View.GONE);
                    } else {
                        mCompressAdapter.setList(filterName(string));
                        mCompressAdapter.editMode = true;
                        mDataBinding.llBottom.setVisibility(View.VISIBLE);
                    }
                }
                mCompressAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result from the compression screen also closes this screen.
        if (resultCode == RESULT_OK) {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtil reports as too fast are ignored.
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.ivBack:
                    onBackPressed();
                    break;
                case R.id.ivDelete:
                    //删除
                    if (mListBean == null || mListBean.size() == 0) {
                        ToastUtils.showShort(R.string.please_choose_hint);
                        return;
                    }
                    deleteSelFile();
                    break;
                case R.id.tvCompress:
                    //压缩
                    if (mListBean == null || mListBean.size() == 0) {
                        ToastUtils.showShort(R.string.please_choose_hint);
                        return;
                    }
                    // Hands over the list object itself, not a copy, together with a null target
                    // path.
                    CompressSetActivity.sCompressFileList = mListBean;
                    CompressSetActivity.sCompressFilePath = null;
                    startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
                    break;
            }
        }
    }

    @Override
    public int onCreate() {
        return R.layout.activity_query_file;
    }

    @Override
    public void onItemClickCallback(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Clicks do nothing until a non-empty query has produced results and switched on edit
        // mode.
        if (mCompressAdapter.editMode) {
            if (mCompressAdapter.getItem(position).isSelected()) {
                mCompressAdapter.getItem(position).setSelected(false);
                // Removes every matching path, so duplicate entries cannot linger after
                // deselection.
                for (Iterator<String> i = mListBean.iterator(); i.hasNext(); ) {
                    String string = i.next();
                    if (mCompressAdapter.getItem(position).getPath().equals(string)) {
                        i.remove();
                    }
                }
            } else {
                // The cap of ten is checked before adding; for example, with ten paths held, an
                // eleventh tap shows a toast and selects nothing.
                if (mListBean.size() < 10) {
                    mCompressAdapter.getItem(position).setSelected(true);
                    mListBean.add(mCompressAdapter.getItem(position).getPath());
                } else {
                    ToastUtils.showShort(R.string.max_add_10_hint);
                }
            }
            mCompressAdapter.notifyDataSetChanged();
        }
    }
}
