/*
 * Answers StringResolver lookups from the Android Context given at construction, mapping a
 * resource id to its text.
 */
package jp.co.weltalin.android.vassist.alarm.d.b.resource;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ContextStringResolver implements StringResolver {
   private final Context context;

   @Override
   public String getString(int id) {
      String string = this.context.getString(id);
      String result;
      // A null string becomes the empty string, so callers of getString never receive null.
      if(string == null) {
         result = "";
      } else {
         result = string;
      }

      Intrinsics.checkNotNullExpressionValue(result, "context.getString(id) ?: \"\"");
      return result;
   }

   public ContextStringResolver(Context context) {
      // A null context is rejected here, before any lookup can use it.
      Intrinsics.checkNotNullParameter(context, "context");
      this.context = context;
   }
}
