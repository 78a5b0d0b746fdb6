/*
 * Caches the icon, name and count views of one category row; CategoryAdapter fills it and stores
 * it as the row's tag.
 */
package com.drarivik.khealth;

import android.widget.ImageView;
import android.widget.TextView;

final class CategoryViewHolder {

    ImageView iconView;
    TextView nameView;
    TextView countView;

    final CategoryAdapter adapter;
    
    CategoryViewHolder(CategoryAdapter categoryAdapter) {
        adapter = categoryAdapter;
    }
}
