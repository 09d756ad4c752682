/*
 * Searches the device's loaded media by name and lets the user pick up to ten matches to delete or
 * to send on for compression. getAllData loads all media in the background into mFileBeanList and
 * filters it by the static query sContent. The search box's watcher refilters that cached list on
 * every edit without reloading. Selected paths collect in mListBean. Deleting maps each path to a
 * content Uri through getUri, then clears both lists and reloads, and a RESULT_OK from
 * CompressSetActivity closes the screen.
 */
package app.activity;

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
     * Query text kept in a static field: getAllData and initView read it, and every edit of the
     * search box rewrites it.
     */
    public static String sContent;

    /**
     * Every item from the last load. getAllData appends rather than replaces, so it must be
     * cleared before any reload, as deleteSelFile does, or items would be listed twice.
     */
    private List<MediaInfo> mFileBeanList = new ArrayList<>();

    private CompressAdapter mCompressAdapter;
    /**
     * Paths of the selected items in click order, capped at 10 by onItemClickCallback; getUri
     * resolves them for deletion and onClick hands them to compression.
     */
    private List<String> mListBean = new ArrayList<>();

    private void deleteSelFile() {
        showDialog(getString(R.string.delete_ing));
        RxUtil.create(new RxUtil.Callback<String>() {
            @Override
            public void accept(String s) {
                // Both lists are cleared before reloading, because getAllData appends and old
                // selections would otherwise point at deleted files; the reload starts 1000 ms
                // after the deletes finish.
                new Handler().postDelayed(() -> {
                    dismissDialog();
                    mListBean.clear();
                    mFileBeanList.clear();
                    getAllData();
                }, 1000);
            }

            @Override
            public void doBackground(ObservableEmitter<String> emitter) throws Throwable {
                // Each path is mapped back to a content Uri from the loaded media; deletion
                // goes through the resolver, not the file path.
                for (int i = 0; i < mListBean.size(); i++) {
                    mContext.getContentResolver().delete(getUri(mListBean.get(i)), null, null);
                }
                emitter.onNext("");
            }
        });
    }

    /**
     * Builds a new list on each call, so it is never null and the null checks at the callers
     * always pass. Matching is a case-sensitive substring test: query "IMG" keeps "IMG_01.jpg" but
     * not "img_01.jpg".
     */
    private List<MediaInfo> filterName(String content) {
        ArrayList<MediaInfo> nowBeans = new ArrayList<>();
        for (MediaInfo fileBean : mFileBeanList) {
            if (null == content) content = null;
            if (fileBean.getName().contains(content)) {
                nowBeans.add(fileBean);
            }
        }
        return nowBeans;
    }

    final void getAllData() {
        showDialog(getString(R.string.loading));
        RxUtil.create(new RxUtil.Callback<List<MediaInfo>>() {
            @Override
            public void accept(List<MediaInfo> mediaInfos) {
                dismissDialog();
                // This first visibility choice depends only on whether anything loaded; the query
                // checks below can override it.
                if (mediaInfos != null && mediaInfos.size() != 0) {
                    mDataBinding.rvFileList.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setVisibility(View.GONE);
                } else {
                    mDataBinding.rvFileList.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                    mDataBinding.tvNoData.setText(R.string.no_data);
                }
                mFileBeanList.addAll(mediaInfos);
                // With no query, nothing is shown even when media exist, since results appear only
                // for a non-empty search.
                if (TextUtils.isEmpty(sContent)) {
                    mDataBinding.rvFileList.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                    mDataBinding.llOperation.setVisibility(View.GONE);
                } else {
                    if (filterName(sContent) != null && filterName(sContent).size() != 0) {
                        mCompressAdapter.setList(filterName(sContent));
                        // editMode makes row clicks toggle selection in onItemClickCallback.
                        mCompressAdapter.editMode = true;
                        mDataBinding.llOperation.setVisibility(View.VISIBLE);
                    } else {
                        mDataBinding.rvFileList.setVisibility(View.GONE);
                        mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                        mDataBinding.llOperation.setVisibility(View.GONE);
                    }
                }
                mCompressAdapter.notifyDataSetChanged();
            }

            @Override
            public void doBackground(ObservableEmitter<List<MediaInfo>> emitter) throws Throwable {
                emitter.onNext(MediaLoader.loadAll());
            }
        });
    }

    /**
     * All loaded media are searched, so a file selected under an earlier query is found too; the
     * last one with an equal path wins.
     */
    private Uri getUri(String path) {
        String picPath = "";
        for (MediaInfo photo : mFileBeanList) {
            if (photo.getPath().equals(path)) {
                picPath = photo.getUri();
            }
        }
        return Uri.parse(picPath);
    }

    @Override
    public int onCreate() {
        return R.layout.activity_query_file;
    }

    @Override
    public void initData() {
        getAllData();
    }

    @Override
    public void initView() {
        getStartEvent1(mDataBinding.rlContainer1);
        getStartEvent1(mDataBinding.rlContainer2);
        mDataBinding.ivBack.setOnClickListener(this);
        // Prefilled before the watcher is attached below, so this text does not trigger a filter;
        // the first filtering by it happens in getAllData once data has loaded.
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
                String content = s.toString();
                // Kept as the query, so the reload after a delete filters by the text shown.
                sContent = content;
                if (TextUtils.isEmpty(content)) {
                    mDataBinding.rvFileList.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                    mDataBinding.llOperation.setVisibility(View.GONE);
                } else {
                    if (filterName(content) != null && filterName(content).size() != 0) {
                        mCompressAdapter.setList(filterName(content));
                        // Shown again here: an earlier empty or unmatched text hid the list.
                        mDataBinding.rvFileList.setVisibility(View.VISIBLE);
                        mDataBinding.tvNoData.setVisibility(View.GONE);
                        mCompressAdapter.editMode = true;
                        mDataBinding.llOperation.setVisibility(View.VISIBLE);
                    } else {
                        mDataBinding.rvFileList.setVisibility(View.GONE);
                        mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                        mDataBinding.llOperation.setVisibility(View.GONE);
                    }
                }
                mCompressAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(@NonNull View v) {
        // Every button here passes the fast-click guard first, so rapid repeat taps are dropped.
        if (FastClickUtil.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.ivDelete) {
            if (mListBean == null || mListBean.size() == 0) {
                ToastUtils.showShort(R.string.please_choose_hint);
            } else {
                deleteSelFile();
            }
        } else if (id == R.id.tvCompress) {
            if (mListBean == null || mListBean.size() == 0) {
                ToastUtils.showShort(R.string.please_choose_hint);
            } else {
                // The selection list itself is handed over, not a copy, and the single-path field
                // is cleared so the next screen works from the list.
                CompressSetActivity.sCompressFileList = mListBean;
                CompressSetActivity.sCompressFilePath = null;
                startActivityForResult(new Intent(mContext, CompressSetActivity.class), 200);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any RESULT_OK result closes this screen as well.
        if (resultCode == RESULT_OK){
            onBackPressed();
        }
    }

    @Override
    public void onItemClickCallback(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (mCompressAdapter.editMode) {
            if (mCompressAdapter.getItem(position).isSelected()) {
                mCompressAdapter.getItem(position).setSelected(false);
                // Removal goes through the iterator so the list can shrink during the loop, and
                // every entry equal to the item's path is dropped.
                Iterator<String> stringIterator = mListBean.iterator();
                while (stringIterator.hasNext()) {
                    String filePath = stringIterator.next();
                    if (mCompressAdapter.getItem(position).getPath().equals(filePath)) {
                        stringIterator.remove();
                    }
                }
            } else {
                // Adding is refused once 10 paths are held; for example, an 11th pick shows the
                // limit toast and leaves the item unselected.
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
