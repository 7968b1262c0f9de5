/*
 * Supplies a view pager with a fixed set of four guide fragments, created once in the constructor
 * and served by index in the order they were added.
 */
package com.zalrira.purchasing.adapter.guide;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalrira.purchasing.fragment.guide.Fragment_guide_1;
import com.zalrira.purchasing.fragment.guide.Fragment_guide_2;
import com.zalrira.purchasing.fragment.guide.Fragment_guide_3;
import com.zalrira.purchasing.fragment.guide.Fragment_guide_4;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends FragmentPagerAdapter {
    
    private List<Fragment> fragmentList;
    
    public GuideAdapter(FragmentManager fm, Context context) {
        super(fm);
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        
        // The order of these calls is the page order: position 0 shows Fragment_guide_1 and
        // position 3 shows Fragment_guide_4.
        fragmentList.add(new Fragment_guide_1());
        fragmentList.add(new Fragment_guide_2());
        fragmentList.add(new Fragment_guide_3());
        fragmentList.add(new Fragment_guide_4());
    }
    
    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 3 makes ArrayList.get throw IndexOutOfBoundsException, and
        // getCount reports 4, so the pager stays in that range.
        return fragmentList.get(position);
    }
    
    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
