/*
 * Fills seven edit boxes from the signed-in user's fields and shows any of the four stored photos
 * in image buttons. Save writes every box back through the same index pairing and, on success,
 * reopens the personal profile. Tapping a photo button records its slot in photoIndex and opens an
 * image picker. The picked URI goes to doCrop, which either crops it through an installed crop
 * activity or uses it as it is. savePhoto then compresses the bitmap to JPEG, uploads it as a
 * ParseFile, stores it in the slot's user field and refreshes that button.
 */
package com.weldatec.fastr2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user edits the profile fields and the four photos; a picked photo goes through a
 * crop app where one is installed.
 */
public class UserProfileUpdateActivity extends Activity {

	/**
	 * Request codes that let onActivityResult tell a picked image from a cropped one.
	 */
	private static final int PICK_FROM_FILE = 1;
	private static final int CROP_FROM_CAMERA = 2;
	/**
	 * Slot i's Parse field and its button share index i, so both arrays must keep the same length
	 * and order.
	 */
	private static final String[] PHOTO_FIELDS = { "imageFile", "imageFile2", "imageFile3", "imageFile4" };
	private static final int[] PHOTO_BUTTONS = { R.id.imageButton1, R.id.imageButton2, R.id.imageButton3,
			R.id.imageButton4 };
	// Each edit box and the user field it holds.
	private static final int[] FIELD_VIEWS = { R.id.editText_name, R.id.editText_country, R.id.editText_location,
			R.id.editText_description, R.id.editText_relationship, R.id.editText_bedrole, R.id.editText_mood };
	/**
	 * The loops in onCreate and save walk both arrays by one index, so they must stay aligned:
	 * FIELDS[2], "location", is shown in and saved from editText_location.
	 */
	private static final String[] FIELDS = { "additional", "country", "location", "description",
			"relationshipStatus", "myBedRole", "moodStatus" };

	/**
	 * One loader serves all four buttons and is used again when a new photo is saved.
	 */
	ImageLoader imageLoader = new ImageLoader(this);
	// The photo slot being changed, 0 to 3.
	int photoIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userprofileupdate);
		ParseUser user = ParseUser.getCurrentUser();
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) findViewById(FIELD_VIEWS[i])).setText(user.getString(FIELDS[i]));
		}
		for (int i = 0; i < PHOTO_FIELDS.length; i++) {
			// A final copy of i for the listener, which sets photoIndex only when tapped; the
			// later photo save reads the slot from there.
			final int index = i;
			ParseFile image = user.getParseFile(PHOTO_FIELDS[i]);
			ImageButton button = (ImageButton) findViewById(PHOTO_BUTTONS[i]);
			// A slot with no stored file keeps the layout's image.
			if (image != null) imageLoader.DisplayImage(image.getUrl(), button);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photoIndex = index;
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					// Only the picker runs here; cropping is decided afterwards in doCrop.
					startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
				}
			});
		}
		findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String name = ((EditText) findViewById(R.id.editText_name)).getText().toString();
		// A name of only spaces counts as empty; nothing is saved, and the toast wraps the message
		// in the error_intro and error_end strings.
		if (name.trim().length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.error_intro) + "Type in your name"
					+ getResources().getString(R.string.error_end), Toast.LENGTH_LONG).show();
			return;
		}
		ParseUser user = ParseUser.getCurrentUser();
		for (int i = 0; i < FIELDS.length; i++) {
			// Every field is written, and an empty box stores an empty string.
			user.put(FIELDS[i], ((EditText) findViewById(FIELD_VIEWS[i])).getText().toString());
		}
		user.saveInBackground(new SaveCallback() {
			public void done(ParseException e) {
				if (e == null) {
					Toast.makeText(UserProfileUpdateActivity.this, "Profile updated!", Toast.LENGTH_LONG).show();
					// The own profile reads the user only as it is created: it is opened anew in place
					// of the one behind, so it shows what was saved.
					startActivity(new Intent(UserProfileUpdateActivity.this, UserPersonalProfileActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					finish();
				} else {
					Toast.makeText(UserProfileUpdateActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or crop, or one with no data, changes nothing; photoIndex simply waits
		// for the next tap.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == PICK_FROM_FILE) {
			doCrop(data.getData());
		} else if (requestCode == CROP_FROM_CAMERA) {
			// Crop apps asked for return-data hand back a bitmap in the "data" extra, while those
			// that only return a URI have the image read from it instead.
			Bitmap photo = data.getExtras() != null ? (Bitmap) data.getExtras().getParcelable("data") : null;
			if (photo != null) {
				savePhoto(photo);
			} else if (data.getData() != null) {
				savePhoto(data.getData());
			}
		}
	}

	// No crop app: the picked image as it is; one: it is started; several: the user chooses.
	private void doCrop(final Uri uri) {
		// queryIntentActivities below finds the installed activities that answer this action and
		// decides between the three cases.
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		if (list.isEmpty()) {
			savePhoto(uri);
			return;
		}
		// Asks for a scaled 400 by 400 square, returned as a bitmap in the result.
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		final List<CropOption> cropOptions = new ArrayList<CropOption>();
		for (ResolveInfo res : list) {
			CropOption co = new CropOption();
			co.title = packageManager.getApplicationLabel(res.activityInfo.applicationInfo);
			co.icon = packageManager.getApplicationIcon(res.activityInfo.applicationInfo);
			// Each app gets its own copy of the intent with an explicit component, so a choice
			// opens that app directly rather than a system chooser.
			co.appIntent = new Intent(intent);
			co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			cropOptions.add(co);
		}
		// With a single crop app there is no dialog.
		if (cropOptions.size() == 1) {
			startActivityForResult(cropOptions.get(0).appIntent, CROP_FROM_CAMERA);
			return;
		}
		ArrayAdapter<CropOption> adapter = new ArrayAdapter<CropOption>(this, R.layout.crop_selector, cropOptions) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					// A row view is inflated only when no old one is passed in for reuse.
					view = getLayoutInflater().inflate(R.layout.crop_selector, parent, false);
				}
				((ImageView) view.findViewById(R.id.iv_icon)).setImageDrawable(getItem(position).icon);
				((TextView) view.findViewById(R.id.tv_name)).setText(getItem(position).title);
				return view;
			}
		};
		new AlertDialog.Builder(this).setTitle("Choose Crop App")
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// item is the row index, which matches cropOptions because the adapter was
						// built from that list.
						startActivityForResult(cropOptions.get(item).appIntent, CROP_FROM_CAMERA);
					}
				}).create().show();
	}

	private void savePhoto(Uri uri) {
		try {
			// Any failure to open or decode ends in the same toast, including an unreadable image
			// whose null bitmap then fails inside savePhoto(Bitmap).
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap photo = BitmapFactory.decodeStream(in);
			in.close();
			savePhoto(photo);
		} catch (Exception e) {
			Toast.makeText(this, "The photo could not be read", Toast.LENGTH_LONG).show();
		}
	}

	// Saved as a JPEG under the slot's field of the user, then shown in its button.
	private void savePhoto(Bitmap photo) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		final ParseFile file = new ParseFile("photo.jpg", out.toByteArray());
		// photoIndex is copied now because the upload finishes later, and another tap could change
		// it in the meantime.
		final int index = photoIndex;
		file.saveInBackground(new SaveCallback() {
			public void done(ParseException e) {
				if (e != null) {
					Toast.makeText(UserProfileUpdateActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
					return;
				}
				ParseUser user = ParseUser.getCurrentUser();
				// The user is saved only after the file upload succeeds, so the field points at a
				// file that is already stored.
				user.put(PHOTO_FIELDS[index], file);
				user.saveInBackground(new SaveCallback() {
					public void done(ParseException e) {
						if (e == null) {
							imageLoader.DisplayImage(file.getUrl(), (ImageButton) findViewById(PHOTO_BUTTONS[index]));
						} else {
							Toast.makeText(UserProfileUpdateActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
	}
}
