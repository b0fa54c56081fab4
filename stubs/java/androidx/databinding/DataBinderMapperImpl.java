// Stand-in for the merged mapper that the data-binding build step generates (not served by any
// registry). It chains the app's mapper and, when that module is built, the alarm module's.
package androidx.databinding;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new jp.co.weltalin.android.vassist.DataBinderMapperImpl());
        addMapper("jp.co.weltalin.android.vassist.alarm.DataBinderMapperImpl");
    }
}
