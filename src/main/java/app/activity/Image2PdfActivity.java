/*
 * Shows the device's photos as a checkable list, keeps the checked paths in mPhotoList and turns
 * them into one PDF under a name the user types. Photos are loaded in the background by RxUtil and
 * delivered to accept, which fills the adapter or shows a hint depending on sHasPermission and on
 * what came back. Each tap flips an item's checked flag and adds or removes its path, so the flags
 * and mPhotoList must be changed together. Confirm needs at least one path, then opens the name
 * dialog, whose callback hands the list and name to PdfUtil.img2Pdf; the success dialog either
 * leaves the screen or resets the selection.
 */
package app.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtaza.pdf.lib.model.PdfUtil;
import com.valtaza.picselect.entity.SelectMediaEntity;
import com.valtaza.picselect.utils.MediaLoader2;

import flc.ast.BaseAc;
import flc.ast.adapter.Image2PdfAdapter;
import flc.ast.databinding.ActivityImage2PdfBinding;
import flc.ast.dialog.ChangeSuccessDialog;
import flc.ast.dialog.CreatePdfNameDialog;

import glxx.lwglq.okdfs.R;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


import stark.common.basic.utils.FastClickUtil;
import stark.common.basic.utils.RxUtil;

public class Image2PdfActivity extends BaseAc<ActivityImage2PdfBinding> {

    /**
     * Holds the loaded photo entities; their checked flags must match the paths in mPhotoList.
     */
    private Image2PdfAdapter mImage2PdfAdapter;
    /**
     * Paths of the checked photos, in the order they were tapped. The list is capped at 10.
     */
    public List<String> mPhotoList;

    /**
     * Static flag read when the photos arrive. When it is false, a permission hint replaces the
     * list whatever was loaded.
     */
    public static boolean sHasPermission = false;

    @Override
    public int onCreate() {
        return R.layout.activity_image2_pdf;
    }

    @Override
    public void initView() {
        getStartEvent5(mDataBinding.rlEvent5);
        // Created before any tap can arrive, because onItemClickCallback and onClick use the list
        // without creating it.
        mPhotoList = new ArrayList<>();

        mDataBinding.rvList.setLayoutManager(new LinearLayoutManager(mContext));
        mImage2PdfAdapter = new Image2PdfAdapter();
        mDataBinding.rvList.setAdapter(mImage2PdfAdapter);
        mImage2PdfAdapter.setOnItemClickListener(this);

        mDataBinding.tvConfirm.setOnClickListener(this);
        mDataBinding.tvCancel.setOnClickListener(this);
        mDataBinding.ivBack.setOnClickListener(this);

    }

    @Override
    public void initData() {
        getPhotoData();
    }

    private void getPhotoData() {
        RxUtil.create(new RxUtil.Callback<List<SelectMediaEntity>>() {
            @Override
            public void doBackground(ObservableEmitter<List<SelectMediaEntity>> emitter) {
                // Runs inside doBackground, so the media query stays off the code that updates
                // views.
                List<SelectMediaEntity> photoEntities = MediaLoader2.loadMedia(mContext, 1);
                // Emits one list; accept receives it and is the only place that touches the views
                // after loading.
                emitter.onNext(photoEntities);
            }

            @Override
            public void accept(List<SelectMediaEntity> photoEntities) {
                // The permission check happens after loading, so the loaded list is discarded when
                // the flag is false.
                if (sHasPermission) {
                    // A null or empty result both count as no photos and show the no-data text
                    // instead of the list.
                    if (photoEntities == null || photoEntities.size() == 0) {
                        mDataBinding.tvNoData.setText(R.string.no_open_data1);
                        mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                        mDataBinding.rvList.setVisibility(View.GONE);
                    } else {
                        mDataBinding.tvNoData.setVisibility(View.GONE);
                        mDataBinding.rvList.setVisibility(View.VISIBLE);
                        // Replaces the adapter's data, so positions passed to onItemClickCallback
                        // index into this list.
                        mImage2PdfAdapter.setList(photoEntities);
                    }
                } else {
                    mDataBinding.tvNoData.setText(R.string.permission_failure);
                    mDataBinding.rvList.setVisibility(View.GONE);
                    mDataBinding.tvNoData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps arriving too quickly after the previous one are dropped, so one burst of clicks
        // cannot open two name dialogs.
        if (FastClickUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            // Back and Cancel fall through to the same exit.
            case R.id.ivBack:
            case R.id.tvCancel:
                onBackPressed();
                break;
            case R.id.tvConfirm:
                // At least one photo must be checked before a PDF name is asked for.
                if (mPhotoList == null || mPhotoList.size() == 0) {
                    ToastUtils.showShort(R.string.please_choose_pic_pdf_hint);
                    return;
                }
                showCreatePdfNameDialog();
                break;
            default:
                // Ids not handled here go to the base class.
                super.onClick(v);
                break;
        }

    }

    @Override
    public void onItemClickCallback(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Example: with mPhotoList [a, b] and item a checked, a tap clears a's flag and leaves
        // [b]; a tap on unchecked c with fewer than 10 paths gives [b, c] in tap order.
        if (mImage2PdfAdapter.getItem(position).isChecked()) {
            mImage2PdfAdapter.getItem(position).setChecked(false);
            // Unchecking removes every copy of the path from the selection.
            Iterator<String> iterator = mPhotoList.iterator();
            while (iterator.hasNext()) {
                String string = iterator.next();
                if (mImage2PdfAdapter.getItem(position).getPath().equals(string)) {
                    iterator.remove();
                }
            }
        } else {
            // Checking is refused once 10 photos are selected, and the item stays unchecked.
            if (mPhotoList.size() < 10) {
                mPhotoList.add(mImage2PdfAdapter.getItem(position).getPath());
                mImage2PdfAdapter.getItem(position).setChecked(true);
            } else {
                ToastUtils.showShort(R.string.max_hint);
            }
        }
        // Redraws every row, since only the item's flag changed and no position is reported.
        mImage2PdfAdapter.notifyDataSetChanged();
    }

    private void showCreatePdfNameDialog() {
        CreatePdfNameDialog createPdfNameDialog = new CreatePdfNameDialog(mContext);
        createPdfNameDialog.setListener(new CreatePdfNameDialog.OnCreatePdfNameListener() {
            @Override
            public void onName(String name) {
                // Passes the same mPhotoList object, in tap order, together with the typed name
                // and this activity to the conversion listener.
                PdfUtil.img2Pdf(mPhotoList, new Image2PdfChangeListener(Image2PdfActivity.this, name));
            }
        });
        createPdfNameDialog.show();
    }

    /**
     * Clears both the path list and the check flags, so the two stay in step for a fresh
     * selection.
     */
    private void clearSelector() {
        // Example: after converting [a, b], both paths go and items a and b are redrawn unchecked,
        // so the next tap starts from an empty selection.
        mPhotoList.clear();
        for (SelectMediaEntity item : mImage2PdfAdapter.getData()) {
            if (item.isChecked()) {
                item.setChecked(false);
            }
        }
        mImage2PdfAdapter.notifyDataSetChanged();
    }

    /**
     * Package-private and final, so code outside the class, such as a listener given this
     * activity, can open the result dialog.
     */
    final void showChangeSuccessDialog() {
        ChangeSuccessDialog changeSuccessDialog = new ChangeSuccessDialog(mContext);
        // Cancel leaves the screen. Confirm stays here with an empty selection.
        changeSuccessDialog.setListener(new ChangeSuccessDialog.OnChangeSuccessListener() {
            @Override
            public void onCancel() {
                onBackPressed();
            }

            @Override
            public void onConfirm() {
                clearSelector();
            }
        });
        changeSuccessDialog.show();
    }

}
