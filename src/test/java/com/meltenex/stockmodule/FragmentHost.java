/*
 * Hosts any single fragment in a bare BaseActivity, so tests can drive it outside its usual
 * screen. start stores the fragment's class name in the intent, and initView later instantiates
 * that class and adds it to the bm_fl_content container.
 */
package com.meltenex.stockmodule;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.BasePresenter;
import com.meltenex.stockmodule.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: hosts one fragment of the stock screens alone (named by the extra "fragment"). */
public class FragmentHost extends BaseActivity<BasePresenter> {

    public static FragmentHost start(Class<? extends Fragment> fragment) {
        return Robolectric.buildActivity(FragmentHost.class, new Intent(RuntimeEnvironment.getApplication(), FragmentHost.class)
                .putExtra("fragment", fragment.getName())).setup().get();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Creating the fragment through the fragment factory by class name requires a public
        // no-argument constructor. commitNow makes the fragment's views exist as soon as setup
        // returns, so callers can look them up at once.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), getIntent().getStringExtra("fragment"));
        getSupportFragmentManager().beginTransaction().add(R.id.bm_fl_content, fragment).commitNow();
    }
}
