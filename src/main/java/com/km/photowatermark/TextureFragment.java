/*
 * Shows one row of TEXTURES as a grid of fixed-size tiles that it builds itself. The constructor's
 * tab number picks the row. A tap decodes the tapped drawable and sets it as a repeating shader on
 * the text preview held statically by TextArtActivity_New, so the preview's text is painted with
 * the texture.
 */
package com.km.photowatermark;

import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * The textures of one shade tab (1 Candy, 2 Hot Metal, 3 Text). A tap fills the text preview with
 * the texture.
 */
public class TextureFragment extends Fragment implements OnItemClickListener {
	private static final Integer[][] TEXTURES = {
			{ R.drawable.texture_candy_1, R.drawable.texture_candy_2 },
			{ R.drawable.texture_metal_1, R.drawable.texture_metal_2 },
			{ R.drawable.texture_text_1, R.drawable.texture_text_2 } };
	private static final int TEXTURE_SIZE = 120;
	private final Integer[] mTextures;

	public TextureFragment(int tab) {
		// Tabs count from 1, so tab 1 maps to row 0; a tab outside 1 to 3 throws
		// ArrayIndexOutOfBoundsException.
		mTextures = TEXTURES[tab - 1];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setColumnWidth(TEXTURE_SIZE);
		// Layout resource 0 is never inflated because the overriding getView builds each ImageView
		// itself.
		grid.setAdapter(new ArrayAdapter<Integer>(getActivity(), 0, mTextures) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(getActivity());
					imageView.setLayoutParams(new GridView.LayoutParams(TEXTURE_SIZE,
							TEXTURE_SIZE));
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				imageView.setImageResource(getItem(position));
				return imageView;
			}
		});
		grid.setOnItemClickListener(this);
		return grid;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// REPEAT on both axes tiles the texture across text larger than the drawable, rather than
		// stretching its edge pixels.
		BitmapShader shader = new BitmapShader(BitmapFactory.decodeResource(getResources(),
				mTextures[position]), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		TextArtActivity_New.mTxtPreview.getPaint().setShader(shader);
		// Changing the paint's shader does not redraw the view by itself, so invalidate is needed.
		TextArtActivity_New.mTxtPreview.invalidate();
	}
}
