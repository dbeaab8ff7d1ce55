/*
 * ViewPager2 adapter that hands out fragments from a list the caller builds. Item ids come from
 * each fragment's hashCode, and containsItem checks the same ids. After setNewData swaps the list,
 * fragments no longer in it are dropped and the new ones are shown, instead of cached pages being
 * reused for the same positions.
 */
package com.velvatra.metacollection.android.core.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class XViewPagerAdapter extends FragmentStateAdapter {
    private List<Fragment> fragmentList;

    public XViewPagerAdapter(FragmentActivity fragmentActivity, List<Fragment> fragmentList) {
        super(fragmentActivity);
        this.fragmentList = fragmentList;
    }

    public XViewPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, List<Fragment> fragmentList) {
        super(fragmentManager, lifecycle);
        this.fragmentList = fragmentList;
    }

    public void setNewData(List<Fragment> fragmentList, List<Integer> pageIdList) {
        this.fragmentList = fragmentList;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Fragment hashCode is identity-based, so the id follows the fragment instance rather than
        // its position: a page moved from position 0 to 1 keeps its id.
        return fragmentList.get(position).hashCode();
    }

    /**
     * Matches getItemId: an id is current while a fragment in the list has it as its hashCode.
     */
    @Override
    public boolean containsItem(long itemId) {
        for (Fragment fragment : fragmentList) {
            if (fragment.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Fragment createFragment(int position) {
        // FragmentStateAdapter calls this when it holds no fragment for the item's id, and the
        // list's own instance is returned.
        return fragmentList.get(position);
    }


    @Override
    public int getItemCount() {
        return fragmentList.size();
    }
}
