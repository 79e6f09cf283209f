/*
 * Turns a clicked tab's view id into a new fragment. ll_renwu gives RenWuFragment, ll_wenti gives
 * WenTiFragment and ll_all_task gives AllTaskFragment, and any other id returns null. Each call
 * creates a fresh instance.
 */
package com.calbedor.bndq.fragment;

import android.support.v4.app.Fragment;

import com.calbedor.bndq.R;

public class FragmentFactory {

    public static Fragment getInstanceByIndex(int index) {
        Fragment fragment = null;
        switch (index) {
            case R.id.ll_renwu:
                fragment = new RenWuFragment();
                break;
            case R.id.ll_wenti:
                fragment = new WenTiFragment();
                break;
            case R.id.ll_all_task:
                fragment = new AllTaskFragment();
                break;
        }
        return fragment;
    }

}
