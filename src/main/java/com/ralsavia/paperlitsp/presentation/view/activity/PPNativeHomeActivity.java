package com.ralsavia.paperlitsp.presentation.view.activity;

import android.os.Bundle;

import com.ralsavia.paperlitsp.R;

/** The home: the bottom bar and the container the screens open in. */
public class PPNativeHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
