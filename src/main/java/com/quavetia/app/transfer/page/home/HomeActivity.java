/*
 * Shows one of three fragments in R.id.home_container, chosen by the bottom navigation bar.
 * onCreate wires the bar to showTab and opens the transfer tab on a fresh start. showTab adds a
 * tab's fragment the first time it is picked, tagged with the tab id as a string, and after that
 * only shows or hides it. A tab therefore keeps its fragment while another is in front.
 */
package com.quavetia.app.transfer.page.home;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavetia.app.transfer.page.home.connect.TransTaskFragment;
import com.quavetia.app.wykc.R;

import app.click2.TransferFragment;
import app.home.UserCenterFragment;

/**
 * The home screen: the transfer tab, the task tab and the user centre, switched by the bottom
 * navigation.
 */
public class HomeActivity extends AppCompatActivity {
    public BottomNavigationView bottomNav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        bottomNav = findViewById(R.id.home_bottom_nav);
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                showTab(item.getItemId());
                return true;
            }
        });
        // On a restore, the fragment manager brings back the added fragments with their tags and
        // hidden state, so the tab that was in front stays there without a call here.
        if (savedInstanceState == null) {
            showTab(R.id.home_tab_transfer);
        }
    }

    /** Shows the tab's fragment, made on its first showing, and hides the others. */
    public void showTab(int tabId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Each pass hides every tab but the chosen one. An id that is not in this array adds
        // nothing and hides all three, leaving the container empty.
        int[] tabs = {R.id.home_tab_transfer, R.id.home_tab_task, R.id.home_tab_user};
        for (int id : tabs) {
            Fragment fragment = fm.findFragmentByTag(String.valueOf(id));
            if (id == tabId) {
                if (fragment == null) {
                    transaction.add(R.id.home_container, newTab(id), String.valueOf(id));
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // commit() schedules the change rather than running it at once.
        transaction.commit();
    }

    /**
     * Any id other than the task and user tabs, including an unknown one, gives a
     * TransferFragment.
     */
    private static Fragment newTab(int tabId) {
        if (tabId == R.id.home_tab_task) {
            return new TransTaskFragment();
        } else if (tabId == R.id.home_tab_user) {
            return new UserCenterFragment();
        }
        return new TransferFragment();
    }
}
