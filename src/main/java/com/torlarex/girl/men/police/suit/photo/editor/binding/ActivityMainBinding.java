/*
 * Wraps the activity_main layout so callers get typed references to its views instead of repeated
 * lookups. Callers either inflate the layout through one of the two inflate methods, which both
 * end in bind, or pass an already inflated view straight to bind. bind looks up every required
 * view ID in a fixed order and fails on the first one that is absent, so a binding only exists
 * when the whole layout is present. Only the root and six of the looked-up views are kept as
 * fields.
 */
package com.torlarex.girl.men.police.suit.photo.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.torlarex.girl.men.police.suit.photo.editor.R;

public final class ActivityMainBinding {
  private final LinearLayout rootView;

  public final FrameLayout adsFrame;

  public final ImageView ivNext;

  public final ImageView ivNext2;

  public final ImageView ivPrev;

  public final ImageView ivPrev2;

  public final LottieAnimationView loaderGif;

  /**
   * Receives every view that bind found, but stores only the root, the ad frame, the four arrow
   * images and the loader animation.
   */
  private ActivityMainBinding(LinearLayout rootView, FrameLayout adsFrame,
      ShapeableImageView ivFace, ImageView ivNext, ImageView ivNext2,
      ImageView ivPrev, ImageView ivPrev2, ImageView ivSuit,
      LinearLayout llFlip, LinearLayout llSuit,
      LottieAnimationView loaderGif, LottieAnimationView lottieAnimationView,
      ImageView overlayImage, RelativeLayout relSuitview) {
    this.rootView = rootView;
    this.adsFrame = adsFrame;
    this.ivNext = ivNext;
    this.ivNext2 = ivNext2;
    this.ivPrev = ivPrev;
    this.ivPrev2 = ivPrev2;
    this.loaderGif = loaderGif;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView lets the flag alone decide attachment. When
    // attachToParent is true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores the ID in id before the lookup, so a break out of the labelled block leaves
   * id naming the first missing view. For example, if ads_frame exists but iv_face does not, id
   * holds R.id.iv_face.
   */
  public static ActivityMainBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ads_frame;
      FrameLayout adsFrame = rootView.findViewById(id);
      if (adsFrame == null) {
        break missingId;
      }

      id = R.id.iv_face;
      ShapeableImageView ivFace = rootView.findViewById(id);
      if (ivFace == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = rootView.findViewById(id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_next2;
      ImageView ivNext2 = rootView.findViewById(id);
      if (ivNext2 == null) {
        break missingId;
      }

      id = R.id.iv_prev;
      ImageView ivPrev = rootView.findViewById(id);
      if (ivPrev == null) {
        break missingId;
      }

      id = R.id.iv_prev2;
      ImageView ivPrev2 = rootView.findViewById(id);
      if (ivPrev2 == null) {
        break missingId;
      }

      id = R.id.iv_suit;
      ImageView ivSuit = rootView.findViewById(id);
      if (ivSuit == null) {
        break missingId;
      }

      id = R.id.ll_flip;
      LinearLayout llFlip = rootView.findViewById(id);
      if (llFlip == null) {
        break missingId;
      }

      id = R.id.ll_suit;
      LinearLayout llSuit = rootView.findViewById(id);
      if (llSuit == null) {
        break missingId;
      }

      id = R.id.loadergif;
      LottieAnimationView loaderGif = rootView.findViewById(id);
      if (loaderGif == null) {
        break missingId;
      }

      id = R.id.lottieAnimationView;
      LottieAnimationView lottieAnimationView = rootView.findViewById(id);
      if (lottieAnimationView == null) {
        break missingId;
      }

      id = R.id.overlay_image;
      ImageView overlayImage = rootView.findViewById(id);
      if (overlayImage == null) {
        break missingId;
      }

      id = R.id.rel_suitview;
      RelativeLayout relSuitview = rootView.findViewById(id);
      if (relSuitview == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose top view is another type fails here
      // with a ClassCastException.
      return new ActivityMainBinding((LinearLayout) rootView, adsFrame, ivFace, ivNext, ivNext2,
          ivPrev, ivPrev2, ivSuit, llFlip, llSuit, loaderGif, lottieAnimationView, overlayImage,
          relSuitview);
    }
    // Reached only through a break. The resource name turns the numeric ID into a readable entry
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
