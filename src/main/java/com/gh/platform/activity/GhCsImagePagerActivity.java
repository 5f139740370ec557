/*
 * Full-screen portrait viewer for paging through support images. Callers pass a list of URLs or
 * local paths under img_urls and a start index under img_position. init inflates one page per
 * entry up front and starts its Glide load; the adapter only adds and removes these prebuilt
 * views. An indicator shows the 1-based page and the total, and it is refreshed on each page
 * change.
 */
package com.gh.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gh.sdk.dto.GHData;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.util.ResLoader;

import java.util.ArrayList;

public class GhCsImagePagerActivity
  extends GHBaseActivity
{
  public static final String EXTRA_IMG_POSITION = "img_position";
  public static final String EXTRA_IMG_URLS = "img_urls";
  private TextView gh_indicator;
  private ViewPager gh_pager;
  private Activity mActivity;
  private int mImgSize;
  private int mPosition;
  private ArrayList<String> mUrls;
  /**
   * Holds one prebuilt page per URL in the same order; the adapter uses pager positions as indexes
   * into it, so it must stay the same size as mUrls.
   */
  ArrayList<View> mViewList;
  
  private String getString(String key)
  {
    return ResLoader.getString(this.mActivity, key);
  }
  
  public void bindListener() {}
  
  public int getScreenOrientation()
  {
    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
  }
  
  public void init()
  {
    this.mActivity = getActivity();
    Intent intent = getIntent();
    // Defaults to the first page when no position is passed.
    this.mPosition = intent.getIntExtra(EXTRA_IMG_POSITION, 0);
    this.mUrls = getIntent().getStringArrayListExtra(EXTRA_IMG_URLS);
    // The URL list extra is required; an empty list builds zero pages.
    this.mImgSize = this.mUrls.size();
    LayoutInflater inflater = LayoutInflater.from(this.mActivity);
    this.mViewList = new ArrayList();
    int i = 0;
    while (i < this.mImgSize)
    {
      View itemView = inflater.inflate(ResLoader.getLayout(this.mActivity, "gh_cs_image_detail"), null);
      ImageView imageView = (ImageView)itemView.findViewById(ResLoader.getId(this.mActivity, "gh_image"));
      // Local paths are loaded through a file:// URI
      String url;
      if (this.mUrls.get(i).startsWith("http")) {
        url = this.mUrls.get(i);
      } else {
        url = "file://" + this.mUrls.get(i);
      }
      // gh_cs_no_img is shown until the image loads.
      Glide.with(this.mActivity).load(url).placeholder(ResLoader.getDrawable(getActivity(), "gh_cs_no_img")).into(imageView);
      this.mViewList.add(itemView);
      i += 1;
    }
    ImagePagerAdapter adapter = new ImagePagerAdapter(this.mUrls);
    this.gh_pager.setAdapter(adapter);
    // The addition runs before the string concatenation, so position 0 of 3 shows "1", the slash
    // text, then "3".
    this.gh_indicator.setText(this.mPosition + 1 + getString("gh_cs_online_slash") + this.mImgSize);
    this.gh_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      public void onPageScrollStateChanged(int state) {}
      
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
      
      public void onPageSelected(int position)
      {
        GhCsImagePagerActivity.this.gh_indicator.setText(position + 1 + GhCsImagePagerActivity.this.getString("gh_cs_online_slash") + GhCsImagePagerActivity.this.mImgSize);
      }
    });
    // Jumps to the requested start page; the indicator was already set for it above.
    this.gh_pager.setCurrentItem(this.mPosition);
  }
  
  public void onClick(View view) {}
  
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
  }
  
  public void requestFail(GHData data) {}
  
  public void requestSuccess(GHData data) {}
  
  private class ImagePagerAdapter
    extends PagerAdapter
  {
    public ArrayList<String> imgUrls;
    
    public ImagePagerAdapter(ArrayList<String> imgUrls)
    {
      this.imgUrls = imgUrls;
    }
    
    /**
     * The view is only detached from the container and stays in mViewList, so instantiateItem can
     * attach the same view again.
     */
    public void destroyItem(ViewGroup container, int position, Object object)
    {
      container.removeView(GhCsImagePagerActivity.this.mViewList.get(position));
    }
    
    public int getCount()
    {
      // The count comes from the URL list; a null list gives an empty pager.
      if (this.imgUrls == null) {
        return 0;
      }
      return this.imgUrls.size();
    }
    
    public Object instantiateItem(ViewGroup container, int position)
    {
      View view = GhCsImagePagerActivity.this.mViewList.get(position);
      container.addView(view);
      return view;
    }
    
    public boolean isViewFromObject(View view, Object object)
    {
      // Pages are keyed by the view itself, since instantiateItem returns the view.
      return view == object;
    }
  }
}
