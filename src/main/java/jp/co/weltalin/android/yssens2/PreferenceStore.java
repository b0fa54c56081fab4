/*
 * Wraps the private "yssens_preferences" SharedPreferences, storing a DUID string together with
 * the time it was saved. A null Context leaves prefs unset; reads then return "" or 0, and
 * saveDuid returns false.
 */
package jp.co.weltalin.android.yssens2;

import android.content.Context;
import android.content.SharedPreferences;

class PreferenceStore
{
    private SharedPreferences prefs = null;

    PreferenceStore( Context context )
    {
        if( context == null )
        {
            return;
        }
        prefs = context.getSharedPreferences( "yssens_preferences", Context.MODE_PRIVATE );
    }

    String getDuid()
    {
        return getString( "yssens_duid" );
    }

    String getString( String key )
    {
        if( prefs == null )
        {
            return "";
        }
        return prefs.getString( key, "" );
    }

    boolean saveDuid( String duid, long currentTime )
    {
        if( prefs == null )
        {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString( "yssens_duid", duid );
        editor.putLong( "yssens_duid_timestamp", currentTime );
        // Both keys are written in one editor and committed synchronously. Returning commit's
        // result lets callers tell whether the pair was persisted.
        return editor.commit();
    }

    long getDuidTimestamp()
    {
        return getLong( "yssens_duid_timestamp" );
    }

    long getLong( String key )
    {
        if( prefs == null )
        {
            return 0;
        }
        return prefs.getLong( key, 0 );
    }
}
