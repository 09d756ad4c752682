/*
 * Hosts a ViewPager of CompressFragment pages under a TabLayout with custom tab views, one page
 * for each entry in the decompress_title string array. initData builds the titles and pages,
 * attaches the adapter and then links the tabs to the pager. The selected tab's title takes the
 * highlight colors and reloads its page: page 0 through loadAllData and page 1 through
 * loadRecordData. toRecordPage jumps straight to page 1 and reloads its records.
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

import flc.ast.databinding.FragmentFileCompressBinding;
import flc.ast.fragment.compress.CompressFragment;

import glxx.lwglq.okdfs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stark.common.basic.base.BaseNoModelFragment;

public class FileCompressFragment extends BaseNoModelFragment<FragmentFileCompressBinding> {

    //标题列表
    private List<String> mTitleList = new ArrayList<>();
    // 碎片列表，ViewPager分页展示各类型Fragment
    private List<CompressFragment> mFragmentList = new ArrayList<>();

    @Override
    public int getPageType() {
        return 2;
    }

    //获取Table标题
    private View getTabView(int position) {
        // The tab is inflated without a parent, so the layout's root parameters are not applied.
        // Its tvTitle is the view that the selection listener recolors later.
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_decompress_tab, null);
        TextView textView = v.findViewById(R.id.tvTitle);
        textView.setText(mTitleList.get(position));
        return v;
    }

    //FileCompressPagerAdapter
    public class FileCompressPagerAdapter extends FragmentPagerAdapter {

        public FileCompressPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count and pages come straight from mFragmentList, which initData fills
            // before setAdapter is called.
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int i) {
            return mFragmentList.get(i);
        }

        @Override
        public long getItemId(int position) {
            // The fragment's hashCode serves as the id that FragmentPagerAdapter uses to tag and
            // find each page's fragment.
            return mFragmentList.get(position).hashCode();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells the pager that no item keeps its position, so a data-set change
            // makes it remove and rebuild the pages.
            return POSITION_NONE;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // An empty title is enough because setupWithViewPager's tabs are given custom views
            // that carry the real title text.
            return "";
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        String[] stringArray = getResources().getStringArray(R.array.decompress_title);
        //将数组转为list
        mTitleList.addAll(Arrays.asList(stringArray));
        for (int i = 0; i < mTitleList.size(); i++) {
            mFragmentList.add(CompressFragment.newInstance(i));
        }
        //设置tab的模式
        mDataBinding.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //设置适配器
        FileCompressPagerAdapter fileCompressPagerAdapter = new FileCompressPagerAdapter(getChildFragmentManager());
        //设置适配器的预缓存
        mDataBinding.viewPager.setOffscreenPageLimit(mFragmentList.size());
        //绑定适配器
        mDataBinding.viewPager.setAdapter(fileCompressPagerAdapter);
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
                // Every position other than 0 reloads page 1, so this mapping covers exactly two
                // tabs.
                if (position == 0) {
                    mFragmentList.get(0).loadAllData();
                } else {
                    mFragmentList.get(1).loadRecordData();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //取消选中页面的颜色
                int position = tab.getPosition();
                TextView tvTitle = mDataBinding.tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tvTitle);
                // Unselecting restores a transparent background and the dark text color, undoing
                // the highlight that onTabSelected applied.
                tvTitle.setBackgroundColor(Color.TRANSPARENT);
                tvTitle.setTextColor(Color.parseColor("#171717"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public int onCreate() {
        return R.layout.fragment_file_compress;
    }

    public void toRecordPage() {
        mDataBinding.viewPager.setCurrentItem(1);
        // The explicit reload also covers the case where page 1 is already showing; there
        // setCurrentItem changes no tab, and onTabSelected does not fire.
        mFragmentList.get(1).loadRecordData();

    }
}
