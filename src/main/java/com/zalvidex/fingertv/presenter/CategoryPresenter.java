/*
 * Binds training categories into leanback cards that show the category name and a background
 * picture. Glide loads the picture, center-crops it and then rounds its corners.
 */
package com.zalvidex.fingertv.presenter;

import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.model.TrainingCategoryResponse;
import com.zalvidex.fingertv.util.AppUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CategoryPresenter extends Presenter {

    /**
     * These fields are shared by every holder this presenter creates, so they point at whichever
     * view was last created or bound.
     */
    private ImageView coverImage;
    private TextView nameText;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cp_category, parent, false);
        coverImage = view.findViewById(R.id.icv_categoryCover);
        nameText = view.findViewById(R.id.tv_categoryName);
        view.setFocusable(true);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The views are looked up again from the given holder because the fields may still point
        // at another card's views.
        coverImage = (ImageView) viewHolder.view.findViewById(R.id.icv_categoryCover);
        nameText = (TextView) viewHolder.view.findViewById(R.id.tv_categoryName);
        TrainingCategoryResponse category = (TrainingCategoryResponse) item;
        nameText.setText(category.getName());
        // Transformations run in order: crop first, then rounding with a dp_4 radius and zero
        // margin, so the corners follow the cropped image.
        Glide.with(coverImage.getContext()).load(category.getBackgroundPic()).bitmapTransform(new CenterCrop(coverImage.getContext()), new RoundedCornersTransformation(coverImage.getContext(), AppUtils.getDimensionPixelSize(R.dimen.dp_4), 0)).into(coverImage);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }


}
