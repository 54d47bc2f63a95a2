/*
 * Builds the tools screen: tapping each of its three entries starts one activity, CropActivity,
 * CompressActivity or SetsizeActivity, with an intent that carries no extras. Nothing is returned
 * from those activities.
 */
package com.tordatia.scan.view.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tordatia.scan.R;
import com.tordatia.scan.view.sonview.tool.CompressActivity;
import com.tordatia.scan.view.sonview.tool.CropActivity;
import com.tordatia.scan.view.sonview.tool.SetsizeActivity;

public class ToolFragment extends Fragment {

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container.
        View parent = inflater.inflate(R.layout.fragment_tool, container, false);


        // Each id must exist in fragment_tool, or findViewById returns null and setting the
        // listener throws.
        View croply = parent.findViewById(R.id.croply);
        croply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The host activity is the intent's context; clicks arrive only while the view is
                // shown, so the fragment is attached then.
                Intent intent = new Intent(getActivity(), CropActivity.class);

                startActivity(intent);
            }
        });

        View compressly = parent.findViewById(R.id.compressly);
        compressly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), CompressActivity.class);

                startActivity(intent);

            }
        });

        View setsizely = parent.findViewById(R.id.setsizely);
        setsizely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SetsizeActivity.class);

                startActivity(intent);
            }
        });


        return parent;
    }


}
