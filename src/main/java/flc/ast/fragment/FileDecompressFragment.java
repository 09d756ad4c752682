/*
 * Hosts a ViewPager of DecompressFragment pages under a TabLayout, one page for each entry in the
 * compress_title string array, using the same custom tab views as the compress screen. initData
 * must fill mTitleList and mFragmentList before the adapter is set and the tabs are linked. After
 * that, selecting a tab recolors its title and reloads its page: loadCompressData for page 0 and
 * loadRecordData for page 1. Showing the fragment again after it was hidden also reloads page 0,
 * and toRecordPage moves to page 1 and reloads its records.
 */
package flc.ast.fragment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import flc.ast.databinding.FragmentFileDecompressBinding;
import flc.ast.fragment.compress.DecompressFragment;

import glxx.lwglq.okdfs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stark.common.basic.base.BaseNoModelFragment;

public class FileDecompressFragment extends BaseNoModelFragment<FragmentFileDecompressBinding> {

    //标题列表
    private List<String> mTitleList = new ArrayList<>();
    // 碎片列表，ViewPager分页展示各类型Fragment
    private List<DecompressFragment> mFragmentList = new ArrayList<>();

    @Override
    public int getPageType() {
        return 3;
    }

    //获取Tab标题
    private View getTabView(int position) {
        // With a null parent the inflated layout's root parameters are ignored. Only its tvTitle
        // is used later, both for the title text and for the selection colors.
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_decompress_tab, null);
        TextView textView = v.findViewById(R.id.tvTitle);
        textView.setText(mTitleList.get(position));
        return v;
    }

    //FileDecompressPagerAdapter
    public class FileDecompressPagerAdapter extends FragmentPagerAdapter {

        public FileDecompressPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The pager reads its pages directly from mFragmentList, so the list must be complete
            // before setAdapter runs in initData.
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int i) {
            return mFragmentList.get(i);
        }

        @Override
        public long getItemId(int position) {
            // Each page fragment's hashCode is the item id that FragmentPagerAdapter uses to name
            // and look up that page.
            return mFragmentList.get(position).hashCode();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes every item count as moved, so a data-set change tears
            // the pages down and rebuilds them.
            return POSITION_NONE;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The empty title is never shown, because each tab's custom view carries the text from
            // mTitleList.
            return "";
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        String[] stringArray = getResources().getStringArray(R.array.compress_title);
        //将数组转为list
        mTitleList.addAll(Arrays.asList(stringArray));
        for (int i = 0; i < mTitleList.size(); i++) {
            mFragmentList.add(DecompressFragment.newInstance(i));
        }
        //设置tab的模式
        mDataBinding.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //设置适配器
        FileDecompressPagerAdapter fileDecompressPagerAdapter = new FileDecompressPagerAdapter(getChildFragmentManager());
        //设置适配器的预缓存
        mDataBinding.viewPager.setOffscreenPageLimit(mFragmentList.size());
        //绑定适配器
        mDataBinding.viewPager.setAdapter(fileDecompressPagerAdapter);
        //必须放在设置适配器之后，建立ViewPager与TabLayout的联系
        mDataBinding.tabLayout.setupWithViewPager(mDataBinding.viewPager);
        //设置自定义tab
        for (int i = 0; i < mDataBinding.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = mDataBinding.tabLayout.getTabAt(i);
            //如果不等于null才设置布局
            if (tabAt != null) {
                tabAt.setCustomView(getTabView(i));
            }
        }
        //初始主页进来默认选中第一项
        TabLayout.Tab tabAt = mDataBinding.tabLayout.getTabAt(0);
        TextView tvTitle = tabAt.getCustomView().findViewById(R.id.tvTitle);
        tvTitle.setBackgroundColor(Color.parseColor("#24A08F"));
        tvTitle.setTextColor(Color.parseColor("#ffffff"));
        //设置监听
        mDataBinding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //把当前选中页面设置颜色
                int position = tab.getPosition();
                TextView tvTitle = mDataBinding.tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tvTitle);
                tvTitle.setBackgroundColor(Color.parseColor("#24A08F"));
                tvTitle.setTextColor(Color.parseColor("#ffffff"));
                // Position 0 reloads the compressed list on page 0, and any other position reloads
                // the records on page 1.
                if (position == 0) {
                    mFragmentList.get(0).loadCompressData();
                } else {
                    mFragmentList.get(1).loadRecordData();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //取消选中页面的颜色
                int position = tab.getPosition();
                TextView tvTitle = mDataBinding.tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tvTitle);
                tvTitle.setBackgroundColor(Color.TRANSPARENT);
                // Undoes the selection highlight by setting a transparent background and restoring
                // the dark text color.
                tvTitle.setTextColor(Color.parseColor("#171717"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires when the fragment is shown or hidden without being recreated. Only
        // the move back to visible reloads page 0, so its list reflects files added while the
        // fragment was hidden.
        if (!hidden) {
            if (mFragmentList.get(0) != null) {
                mFragmentList.get(0).loadCompressData();
            }
        }
    }

    @Override
    public int onCreate() {
        return R.layout.fragment_file_decompress;
    }

    public void toRecordPage() {
        mDataBinding.viewPager.setCurrentItem(1);
        // The extra reload still runs when page 1 is already current; in that case setCurrentItem
        // selects no new tab, and onTabSelected is not called.
        mFragmentList.get(1).loadRecordData();
    }
}
