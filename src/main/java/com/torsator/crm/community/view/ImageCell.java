/*
 * Compound view for one picked image, with a delete button overlaid. It inflates its own layout,
 * and forwards taps on the image or the delete button to a ClickOption callback. The position it
 * reports is the index read from the cell's own tag.
 */
package com.torsator.crm.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torsator.crm.R;

public class ImageCell extends RelativeLayout implements View.OnClickListener {
    public ImageView imageView;
    public ImageView delete;
    private ClickOption option;

    public ImageCell(Context context) {
        super(context);
        init(context);
    }

    public ImageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both child views use this cell as their listener, so onClick tells the two taps apart by
     * view id.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_image_cell, this, true);
        imageView = findViewById(R.id.image);
        delete = findViewById(R.id.delete);
        delete.setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    public void setOption(ClickOption option) {
        this.option = option;
    }

    /**
     * The caller must set this cell's tag to something whose string form is an integer, such as
     * the Integer 2. Otherwise parseInt throws when either view is tapped. Taps are ignored while
     * no option is set.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image) {
            if (option != null) {
                option.onClick(imageView , Integer.parseInt(this.getTag().toString()));
            }
        } else if(view.getId() == R.id.delete) {
            if (option != null) {
                option.onDelete(imageView , Integer.parseInt(this.getTag().toString()));
            }
        }
    }
    /**
     * Both methods receive the image view itself, even for delete taps, along with the cell's
     * index.
     */
    public interface ClickOption {
        void onClick(View view , int index);
        void onDelete(View view , int index);
    }
}
