/*
 * Holds the single TextView that CountyListAd fills for each row.
 */
package com.jallevel.list;

import android.widget.TextView;

class CountryDtlViewHolder
{
  TextView countryitem;
}
