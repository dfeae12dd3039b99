/*
 * Converts whole dp and sp values to pixel floats through TypedValue.applyDimension, using the
 * display metrics of Resources.getSystem() rather than those of any Context.
 */
package com.selvirex.common.utils

import android.content.res.Resources
import android.util.TypedValue

object DisplayUtils {

    fun dp2px(dp: Int): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            Resources.getSystem().displayMetrics
        )
    }

    fun sp2px(sp: Int): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp.toFloat(),
            Resources.getSystem().displayMetrics
        )
    }

}
