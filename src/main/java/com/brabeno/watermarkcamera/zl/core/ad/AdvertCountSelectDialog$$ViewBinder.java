/*
 * Connects AdvertCountSelectDialog's seven annotated fields to the views of its inflated layout by
 * id. Each view is fetched with findRequiredView, which fails with the given description when the
 * id is missing, and castView then assigns it to the matching field. The reduce, add, next and
 * cancel buttons also forward clicks to target.onClick through DebouncingOnClickListener, which
 * filters out rapid repeat clicks. unbind nulls every field so the dialog keeps no view references
 * once its view is destroyed.
 */
package com.brabeno.watermarkcamera.zl.core.ad;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brabeno.watermarkcamera.R;

public class AdvertCountSelectDialog$$ViewBinder<T extends com.brabeno.watermarkcamera.zl.core.ad.AdvertCountSelectDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.money_text, "field 'moneyText'");
    target.moneyText = finder.castView(view, R.id.money_text, "field 'moneyText'");
    view = finder.findRequiredView(source, R.id.gold_surplus, "field 'goldSurplus'");
    target.goldSurplus = finder.castView(view, R.id.gold_surplus, "field 'goldSurplus'");
    // The description names both the field and the click method, so an error for a missing view
    // points at both bindings.
    view = finder.findRequiredView(source, R.id.reduce, "field 'reduce' and method 'onClick'");
    target.reduce = finder.castView(view, R.id.reduce, "field 'reduce'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.time_text, "field 'timeText'");
    target.timeText = finder.castView(view, R.id.time_text, "field 'timeText'");
    view = finder.findRequiredView(source, R.id.add, "field 'add' and method 'onClick'");
    target.add = finder.castView(view, R.id.add, "field 'add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
    target.next = finder.castView(view, R.id.next, "field 'next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Reached through ButterKnife.unbind in the dialog's onDestroyView.
   */
  @Override
  public void unbind(T target) {
    target.moneyText = null;
    target.goldSurplus = null;
    target.reduce = null;
    target.timeText = null;
    target.add = null;
    target.next = null;
    target.cancel = null;
  }
}
