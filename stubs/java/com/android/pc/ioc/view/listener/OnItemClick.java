// Part of the stand-in replacing the com.android.pc library for this build.
package com.android.pc.ioc.view.listener;

import android.widget.AdapterView;

public interface OnItemClick extends AdapterView.OnItemClickListener {
}
