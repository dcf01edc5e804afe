package com.garritix.brother.brotheraides.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.entity.PictureEntity;
import com.garritix.brother.brotheraides.fragment.BaseMvpFragment;
import com.garritix.brother.brotheraides.fragment.ImageViewerFragment;
import com.garritix.brother.brotheraides.fragment.VideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the picture viewer: a VideoFragment for a video (type 2), else an
 * ImageViewerFragment, each given its entity as "key_entity". setData replaces the pages (first
 * load) or adds pages before (front) or after the current ones.
 */
public class PictureAdapter extends FragmentStatePagerAdapter {

    private final List<PictureEntity> data = new ArrayList<>();
    private final SparseArray<BaseMvpFragment> fragments = new SparseArray<>();

    public PictureAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    public void setData(List<PictureEntity> entities, boolean first, boolean front) {
        if (first) {
            data.clear();
            data.addAll(entities);
        } else if (front) {
            data.addAll(0, entities);
        } else {
            data.addAll(entities);
        }
        notifyDataSetChanged();
    }

    public List<PictureEntity> getData() {
        return data;
    }

    public PictureEntity getEntity(int position) {
        return data.get(position);
    }

    /** The page shown at position, if it has been made. */
    public BaseMvpFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        PictureEntity entity = data.get(position);
        BaseMvpFragment fragment = entity.type == 2 ? new VideoFragment() : new ImageViewerFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_entity", entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        fragments.put(position, (BaseMvpFragment) item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // pages move when some are added in front, so every page is placed again
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return data.size();
    }
}
