/*
 * Shows text as a short Android toast, using the context given at construction.
 */
package jp.co.weltalin.android.vassist.alarm.d.b.toast;

import android.content.Context;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

public final class ContextToastSink implements ToastSink {
   private final Context context;

   @Override
   public void show(String text) {
      // Null text fails here, before any toast is built.
      Intrinsics.checkNotNullParameter(text, "text");
      // The toast is shown as soon as it is made.
      Toast.makeText(this.context, text, Toast.LENGTH_SHORT).show();
   }

   public ContextToastSink(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // The context is kept for the life of this sink and is used for every toast it shows.
      this.context = context;
   }
}
