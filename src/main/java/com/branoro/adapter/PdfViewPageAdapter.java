/*
 * Feeds a ViewPager one PDF display fragment for each entry in the given list, built from that
 * entry's url and type. The list is kept by reference, so its size at each getCount call sets the
 * page count.
 */
package com.branoro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.branoro.activity.PdfDisplayActivity;
import com.branoro.fragment.PdfDisplayFragment;

import java.util.ArrayList;

public class PdfViewPageAdapter extends FragmentPagerAdapter {

    private ArrayList<PdfDisplayActivity.PdfEntity> pdfEntitys;

    public PdfViewPageAdapter(FragmentManager fm, ArrayList<PdfDisplayActivity.PdfEntity> pdfEntitys) {
        super(fm);
        this.pdfEntitys=pdfEntitys;
    }

    @Override
    public Fragment getItem(int position) {
        PdfDisplayActivity.PdfEntity pdfEntity= pdfEntitys.get(position);
        return PdfDisplayFragment.newInstance(pdfEntity.url,pdfEntity.type);
    }

    @Override
    public int getCount() {
        return pdfEntitys.size();
    }
}
