/*
 * Drives a tabbed pager of five parcel-status lists, each backed by its own fragment, with a title
 * and a count badge per tab. The constructor builds the five fragments and keeps a typed field for
 * each plus a list in tab order. getItem, getCount and getPageTitle read that list and the title
 * array by the same index. instantiateItem swaps in the fragment the manager actually attaches, so
 * freshDataFragment, which picks a fragment by page index, reaches the page on screen.
 */
package com.zalrira.purchasing.adapter.parcel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.fragment.parcel.AllPackageFragment;
import com.zalrira.purchasing.fragment.parcel.HandleFragment;
import com.zalrira.purchasing.fragment.parcel.PaymentFragment;
import com.zalrira.purchasing.fragment.parcel.ReceivedFragment;
import com.zalrira.purchasing.fragment.parcel.RunningFragment;

import java.util.ArrayList;
import java.util.List;

public class PackageAdapter extends FragmentPagerAdapter {
    protected final Context mContext;
    
    private AllPackageFragment allPackageFragment;
    private HandleFragment handleFragment;
    private RunningFragment runningFragment;
    private ReceivedFragment receivedFragment;
    private PaymentFragment paymentFragment;
    
    private List<Fragment> mFragments;
    
    public PackageAdapter(@NonNull FragmentManager supportFragmentManager, Context context) {
        super(supportFragmentManager);
        
        this.mContext = context;
        
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        
        allPackageFragment = AllPackageFragment.newInstance();
        handleFragment = HandleFragment.newInstance();
        runningFragment = RunningFragment.newInstance();
        receivedFragment = ReceivedFragment.newInstance();
        paymentFragment = PaymentFragment.newInstance();
        
        // The list order sets the tab order and must match titleArray and the page numbers in
        // freshDataFragment; the payment page sits at index 2 even though it is created last.
        mFragments.add(allPackageFragment);
        mFragments.add(handleFragment);
        mFragments.add(paymentFragment);
        mFragments.add(runningFragment);
        mFragments.add(receivedFragment);
    }
    
    /**
     * Holds one title per page, indexed like mFragments, so a position outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException in getTabItemView and getPageTitle.
     */
    private final String[] titleArray = new String[]{"全 部", "待补充", "待支付", "运输中", "已签收"};
    
    /**
     * A new view is inflated on every call with no parent, so the caller must attach the returned
     * view itself.
     */
    public View getTabItemView(int position, int num) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_tab_red_dot, null);
        TextView titleView = view.findViewById(R.id.tv_tabLayout_title);
        TextView numView = view.findViewById(R.id.tv_tabLayout_num);
        titleView.setText(titleArray[position]);
        // Badge is hidden for zero, capped at "99+" above 99
        if (num == 0) {
            numView.setVisibility(View.GONE);
        } else {
            if (num <= 99) {
                // Joining the int to an empty string makes a String, because setText with an int
                // would look up a string resource id. For example, 42 shows as "42", and a
                // negative count such as -3 also takes this branch and shows "-3".
                numView.setText("" + num);
            } else {
                numView.setText("99+");
            }
            numView.setVisibility(View.VISIBLE);
        }
        return view;
    }
    
    /**
     * Only the page at currentPage reloads, always with an empty argument. Index 0 is all parcels,
     * then handle, payment and running; any other value, including a negative one or 5 and above,
     * falls through to the received page.
     */
    public void freshDataFragment(int currentPage) {
        if (currentPage == 0) {
            if (allPackageFragment != null) {
                allPackageFragment.reloadNetData("");
            }
        } else if (currentPage == 1) {
            if (handleFragment != null) {
                handleFragment.reloadNetData("");
            }
        } else if (currentPage == 2) {
            if (paymentFragment != null) {
                paymentFragment.reloadNetData("");
            }
        } else if (currentPage == 3) {
            if (runningFragment != null) {
                runningFragment.reloadNetData("");
            }
        } else {
            if (receivedFragment != null) {
                receivedFragment.reloadNetData("");
            }
        }
    }
    
    /**
     * The fragment manager hands back the page it already holds for this position, e.g. the one it
     * restored after the activity was recreated, and getItem's fragment is then never attached.
     * The page shown is kept so freshDataFragment reloads it.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Writing the attached fragment back into the list keeps getItem consistent with the
        // fragment that is attached.
        mFragments.set(position, fragment);
        if (fragment instanceof AllPackageFragment) {
            allPackageFragment = (AllPackageFragment) fragment;
        } else if (fragment instanceof HandleFragment) {
            handleFragment = (HandleFragment) fragment;
        } else if (fragment instanceof PaymentFragment) {
            paymentFragment = (PaymentFragment) fragment;
        } else if (fragment instanceof RunningFragment) {
            runningFragment = (RunningFragment) fragment;
        } else if (fragment instanceof ReceivedFragment) {
            receivedFragment = (ReceivedFragment) fragment;
        }
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
    
    @Override
    public int getCount() {
        return mFragments.size();
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return titleArray[position];
    }
    
    /**
     * Because this override is empty, the superclass never detaches a page, so each fragment stays
     * with the manager once it has been created.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    
    }
}
