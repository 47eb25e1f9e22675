/*
 * Shows one string in a TextView: newInstance stores it in the arguments under "hello", and
 * onCreateView inflates frag_test and reads the string back.
 */
package com.cat.simulatioo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class TestFragment extends Fragment {
    static TestFragment newInstance(String hello) {
        TestFragment fragment = new TestFragment();
        Bundle args = new Bundle();
        args.putString("hello", hello);
        // The framework keeps arguments when it recreates the fragment, which constructor
        // parameters would not survive.
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The fallback applies only when there is no arguments bundle at all.
        String text = "someone";
        if (args != null) {
            text = args.getString("hello");
        }
        View view = inflater.inflate(R.layout.frag_test, container, false);
        TextView tvTest = view.findViewById(R.id.tv);
        tvTest.setText(text);
        return view;
    }
}
