/*
 * Hosts the account-binding screens in a full-screen, transparent FrameLayout built in code,
 * starting with AccountBindMainFragment and swapping fragments through showFragment. Each fragment
 * is tagged with its simple class name, which lets onActivityResult find the main fragment and
 * pass every activity result to it. The container id is saved in onSaveInstanceState and read back
 * in onCreate.
 */
package com.bradalia.user.view.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bradalia.user.view.fragment.AccountBindMainFragment;

/**
 * 账号绑定
 */
public class AccountBindActivity extends BaseActivity {

    private FrameLayout container;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        // replace() needs a container id, so a unique one is generated for this code-built layout
        // and kept across recreation, where the restored fragment looks for it.
        container.setId(savedInstanceState == null ? View.generateViewId() : savedInstanceState.getInt("containerId"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setBackgroundColor(Color.TRANSPARENT);
        container.setLayoutParams(params);
        setContentView(container);
        // This runs on every creation, including recreation, so a new main fragment replaces
        // whatever fragment was restored into the container.
        showFragment(AccountBindMainFragment.newInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace takes out any fragment already in the container, so only one is shown at a time.
        // commit is asynchronous, so the swap happens later on the main thread, not before this
        // method returns.
        transaction.replace(container.getId(), targetFragment, targetFragment.getClass().getSimpleName());
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getFragmentManager().findFragmentByTag(AccountBindMainFragment.class.getSimpleName())
                .onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("containerId", container.getId());
    }
}
