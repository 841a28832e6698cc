/*
 * Puts values into an Intent under fixed keys, which the receiving activity must read back by the
 * same names.
 */
package com.zalvidex.fingertv.util;

import android.content.Intent;

/**
 * Utility class for managing passing values between activities in a Bundle
 */
public class IntentExtras {
  public static void putIdAndExtraId(Intent intent, long id, Long extraIdOne) {
    // The boxed Long goes through the Serializable overload, so a null can be stored.
    intent.putExtra("id", id);
    intent.putExtra("extraIdOne", extraIdOne);
  }

  public static void putHtml5Url(Intent intent, String html5Url) {
    intent.putExtra("html5Url", html5Url);
  }
  public static void putHtml5UrlAndType(Intent intent, String html5Url,Integer type) {
    intent.putExtra("html5Url", html5Url);
    intent.putExtra("TYPE",type);
  }
  public static void putCategoryId(Intent intent, long categoryId) {
    // Uses the same "id" key as putIdAndExtraId.
    intent.putExtra("id", categoryId);
  }
}
