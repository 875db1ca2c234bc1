package com.zenrerel.smartprivacymanager.ui;

import android.os.Bundle;
import android.support.v4.app.j;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrerel.smartsystem.R;

public class FakeFragment extends j {

    public FakeFragment() {

    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_fake, container, false);

    }

    @Override
    public void a(Bundle savedInstanceState) {

        super.a(savedInstanceState);

    }

    @Override
    public void s() {

        super.s();

    }
}
