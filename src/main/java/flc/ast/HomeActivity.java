/*
 * Builds a five-page tab screen: initView pairs tab i with page i, adds any page the fragment
 * manager lacks, then shows page 0. Each click finds the tab's index, and showPage shows that
 * page, hides the others and selects only that tab.
 */
package flc.ast;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import flc.ast.databinding.ActivityHomeBinding;
import flc.ast.fragment.FileChangeFragment;
import flc.ast.fragment.FileCompressFragment;
import flc.ast.fragment.FileDecompressFragment;
import flc.ast.fragment.FileScanFragment;
import flc.ast.fragment.HomeFragment;

import glxx.lwglq.okdfs.R;

/**
 * The launcher: hosts the five pages and switches them by show/hide from the tab bar.
 */
public class HomeActivity extends BaseAc<ActivityHomeBinding> {
    /**
     * Page i must line up with tab i in mTabs; an entry is swapped for the instance already held
     * under tag "page"+i.
     */
    private final Fragment[] mPages = {new HomeFragment(), new FileCompressFragment(),
            new FileDecompressFragment(), new FileChangeFragment(), new FileScanFragment()};
    private View[] mTabs;

    @Override
    public int onCreate() {
        return R.layout.activity_home;
    }

    @Override
    public void initView() {
        mTabs = new View[]{mDataBinding.tvTabHome, mDataBinding.tvTabCompress,
                mDataBinding.tvTabDecompress, mDataBinding.tvTabChange, mDataBinding.tvTabScan};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mPages.length; i++) {
            // A page found under its tag is reused, so flContainer never gets a second copy.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("page" + i);
            if (restored != null) {
                mPages[i] = restored;
            } else {
                transaction.add(R.id.flContainer, mPages[i], "page" + i).hide(mPages[i]);
            }
        }
        // commitNow applies the adds at once, so the hidden state that showPage reads is settled.
        transaction.commitNow();
        for (View tab : mTabs) {
            tab.setOnClickListener(this);
        }
        showPage(0);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mTabs.length; i++) {
            if (mTabs[i] == v) {
                showPage(i);
            }
        }
    }

    /**
     * Example: showPage(2) while page 0 is visible hides page 0, shows page 2 and selects only tab
     * 2; an index outside 0–4 hides every page and selects no tab.
     */
    private void showPage(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mPages.length; i++) {
            if (i == index) {
                transaction.show(mPages[i]);
            } else if (!mPages[i].isHidden()) {
                transaction.hide(mPages[i]);
            }
            mTabs[i].setSelected(i == index);
        }
        transaction.commitNow();
    }
}
