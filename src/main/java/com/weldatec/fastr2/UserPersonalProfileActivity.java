/*
 * Shows the signed-in user's own profile, read from the current ParseUser: up to four photos,
 * several text fields and a description block ending with the last update time, time zone and app
 * version. onCreate reads everything synchronously and puts placeholders ("Ask Me", a default
 * description) in place of missing values. It sets the text views only after every click listener
 * is wired. The four photo buttons open ImageZoomActivity with the same four image extras and
 * differ only in photoIndex and in which photo must exist. The update button opens
 * UserProfileUpdateActivity, and back navigation starts TabBar.
 */
package com.weldatec.fastr2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseFile;
import com.parse.ParseUser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserPersonalProfileActivity extends Activity {
    
    /**
     * Profile values read from the current user in onCreate; once the defaults below are applied,
     * these are the exact strings written into the text views at the end of onCreate.
     */
    String name,country,location,description,image,image2,image3,image4,relationship,bedrole,mood;
    Button updateButton;
    ImageLoader imageLoader=new ImageLoader(this);
    ImageButton imageButton1,imageButton2,imageButton3,imageButton4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userpersonalprofile);
        
        //button update
        updateButton=(Button)findViewById(R.id.button_update);
        // The current user is looked up again at click time. If nobody is signed in when the
        // button is pressed, this screen closes instead of opening the editor.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Log.v(null, "updateButton pressed.");
                
                // Check if there is current user info
                ParseUser currentUser = ParseUser.getCurrentUser();
                if (currentUser != null) 
                {
                    // Open the profile editor for the logged in user
                    Intent intent = new Intent(UserPersonalProfileActivity.this, UserProfileUpdateActivity.class);
                    startActivity(intent);
                } else 
                {
                    // No logged in user: close this screen
                    finish();
                }
            }
        });
                
        // Views are looked up once here and written only after all listeners are set.
        ImageView img = (ImageView) findViewById(R.id.imageView);
        ImageView img2 = (ImageView) findViewById(R.id.imageView2);
        ImageView img3 = (ImageView) findViewById(R.id.imageView3);
        ImageView img4 = (ImageView) findViewById(R.id.imageView4);
        
        TextView txtcountry = (TextView) findViewById(R.id.textView_country);
        TextView txtlocation = (TextView) findViewById(R.id.textView_location);
        TextView txtname = (TextView) findViewById(R.id.textView_name);
        TextView txtdescription = (TextView) findViewById(R.id.textView_description);
        TextView txtrelationship = (TextView) findViewById(R.id.textView_relationship);
        TextView txtbedrole = (TextView) findViewById(R.id.textView_bedrole);
        TextView txtmood = (TextView) findViewById(R.id.textView_mood);
        
        // get current user details
        ParseUser user=ParseUser.getCurrentUser();
        // Each photo is held in a final local so the anonymous click listeners below can capture
        // it. A null means that slot has no photo: the photo is not loaded, and the matching
        // button does not open the zoom screen.
        final ParseFile image = user.getParseFile("imageFile");
        final ParseFile image2 = user.getParseFile("imageFile2");
        final ParseFile image3 = user.getParseFile("imageFile3");
        final ParseFile image4 = user.getParseFile("imageFile4");
        
        // Load the profile photos into the image views
        ImageLoader imageLoader = new ImageLoader(this);
        // Only the first photo has a fallback. When it is missing, a long toast asks the user to
        // add one; missing second to fourth photos just leave their views untouched.
        if (image != null) imageLoader.DisplayImage(image.getUrl(), img);
        else {
            Toast.makeText(this, "Urgent! Update your profile with at least 1 new photo (showing face preferably)!", Toast.LENGTH_LONG).show();
        }
        if (image2 != null) imageLoader.DisplayImage(image2.getUrl(), img2);
        if (image3 != null) imageLoader.DisplayImage(image3.getUrl(), img3);
        if (image4 != null) imageLoader.DisplayImage(image4.getUrl(), img4);

        // Values are read with casts to String, so each field must hold a string or be absent. The
        // "additional" field is the one shown as the name.
        country=(String)user.get("country");
        location=(String)user.get("location");
        name=(String)user.get("additional");
        description=(String)user.get("description");
        relationship=(String)user.get("relationshipStatus");
        bedrole=(String)user.get("myBedRole");
        mood=(String)user.get("moodStatus");
        Log.v(null, "Country: " + country);
        // A country or location that is null, empty or a single character stays in the layout but
        // is drawn fully transparent. For example "-" is hidden, while "UK" is shown with alpha 1.
        if ((country == null) || (country.isEmpty()) || (country.length() == 1)) txtcountry.setAlpha(0);
        else txtcountry.setAlpha(1);
        if ((location == null) || (location.isEmpty()) || (location.length() == 1)) txtlocation.setAlpha(0);
        else txtlocation.setAlpha(1);
        // A null or empty relationship, bed role or mood falls back to "Ask Me". Unlike country, a
        // one-character value here is kept and shown as is.
        if ((relationship == null) || (relationship.isEmpty()) || (relationship.equals(""))) relationship="Ask Me";
        if ((bedrole == null) || (bedrole.isEmpty()) || (bedrole.equals(""))) bedrole="Ask Me";
        if ((mood == null) || (mood.isEmpty()) || (mood.equals(""))) mood="Ask Me";
        
        // The "Last login" date is the user object's last update time, taken from getUpdatedAt.
        Date parseDate = user.getUpdatedAt();

        // The pattern gives a two-digit day, a short month name, a four-digit year, the weekday in
        // parentheses and 24-hour time. Locale.ENGLISH keeps the month and weekday names in
        // English whatever the device language.
        final DateFormat format = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);
        String date = format.format(parseDate);
        // The text is the stored description, or a default sentence when the field is null, then a
        // blank line, "Last login: " with the date, then timeZone and appVersion on their own
        // lines. An empty description is kept; only null switches to the default. String
        // concatenation prints a missing timeZone or appVersion as the text null.
        if (user.get("description") != null) description=user.get("description")+"\n\nLast login: "+date+"\n"+user.get("timeZone")+"\n"+user.get("appVersion");
        else description="No other { fastr } details shared yet.\n\nLast login: "+date+"\n"+user.get("timeZone")+"\n"+user.get("appVersion");
        
        //button1
        imageButton1=(ImageButton)findViewById(R.id.imageButton1);
        // Each photo button sends photoIndex as a string "1" to "4" plus all four photos. A photo
        // is sent as its URL when it exists and as the literal string "R.drawable.iconcell"
        // otherwise. The zoom screen opens only if the tapped button's own photo exists, so
        // tapping an empty slot only logs.
        imageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Log.v(null, "imageButton1 pressed. image: "+image);
                if (image != null)
                {
                    Log.v(null, "imageButton1 intent activated.");
                    Intent intent = new Intent(UserPersonalProfileActivity.this, ImageZoomActivity.class);
                    intent.putExtra("photoIndex", "1");
                    if (image != null) intent.putExtra("image", image.getUrl()); else intent.putExtra("image", "R.drawable.iconcell");
                    if (image2 != null) intent.putExtra("image2", image2.getUrl()); else intent.putExtra("image2", "R.drawable.iconcell");
                    if (image3 != null) intent.putExtra("image3", image3.getUrl()); else intent.putExtra("image3", "R.drawable.iconcell");
                    if (image4 != null) intent.putExtra("image4", image4.getUrl()); else intent.putExtra("image4", "R.drawable.iconcell");
                    startActivity(intent);
                }
                else {
                    Log.v(null, "imageButton1 intent not activated.");
                }
            }
        });
        //button2
        imageButton2=(ImageButton)findViewById(R.id.imageButton2);
        imageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Log.v(null, "imageButton2 pressed.");
                if (image2 != null)
                {
                    Intent intent = new Intent(UserPersonalProfileActivity.this, ImageZoomActivity.class);
                    intent.putExtra("photoIndex", "2");
                    if (image != null) intent.putExtra("image", image.getUrl()); else intent.putExtra("image", "R.drawable.iconcell");
                    if (image2 != null) intent.putExtra("image2", image2.getUrl()); else intent.putExtra("image2", "R.drawable.iconcell");
                    if (image3 != null) intent.putExtra("image3", image3.getUrl()); else intent.putExtra("image3", "R.drawable.iconcell");
                    if (image4 != null) intent.putExtra("image4", image4.getUrl()); else intent.putExtra("image4", "R.drawable.iconcell");
                    startActivity(intent);
                }
                else {
                    Log.v(null, "imageButton2 intent not activated.");
                }
                
            }
        });
        //button3
        imageButton3=(ImageButton)findViewById(R.id.imageButton3);
        imageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Log.v(null, "imageButton3 pressed.");
                if (image3 != null)
                {
                    Intent intent = new Intent(UserPersonalProfileActivity.this, ImageZoomActivity.class);
                    intent.putExtra("photoIndex", "3");
                    if (image != null) intent.putExtra("image", image.getUrl()); else intent.putExtra("image", "R.drawable.iconcell");
                    if (image2 != null) intent.putExtra("image2", image2.getUrl()); else intent.putExtra("image2", "R.drawable.iconcell");
                    if (image3 != null) intent.putExtra("image3", image3.getUrl()); else intent.putExtra("image3", "R.drawable.iconcell");
                    if (image4 != null) intent.putExtra("image4", image4.getUrl()); else intent.putExtra("image4", "R.drawable.iconcell");
                    startActivity(intent);
                }
                else {
                    Log.v(null, "imageButton3 intent not activated.");
                }
                
            }
        });
        //button4
        imageButton4=(ImageButton)findViewById(R.id.imageButton4);
        imageButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Log.v(null, "imageButton4 pressed.");
                if (image4 != null)
                {
                    Intent intent = new Intent(UserPersonalProfileActivity.this, ImageZoomActivity.class);
                    intent.putExtra("photoIndex", "4");
                    if (image != null) intent.putExtra("image", image.getUrl()); else intent.putExtra("image", "R.drawable.iconcell");
                    if (image2 != null) intent.putExtra("image2", image2.getUrl()); else intent.putExtra("image2", "R.drawable.iconcell");
                    if (image3 != null) intent.putExtra("image3", image3.getUrl()); else intent.putExtra("image3", "R.drawable.iconcell");
                    if (image4 != null) intent.putExtra("image4", image4.getUrl()); else intent.putExtra("image4", "R.drawable.iconcell");
                    startActivity(intent);
                }
                else {
                    Log.v(null, "imageButton4 intent not activated.");
                }
                
            }
        });

        
        // The text views are filled last, after the defaults and the composed description are in
        // place. Country and location are written even when alpha 0 hides them.
        txtcountry.setText(country);
        txtlocation.setText(location);
        txtname.setText(name);
        txtdescription.setText(description);
        txtrelationship.setText(relationship);
        txtbedrole.setText(bedrole);
        txtmood.setText(mood);
        
    }
    
    /**
     * super.onBackPressed() finishes this activity before TabBar is started. The TabBar intent
     * carries an EXIT extra set to true.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.v(null, "back pressed");
        Intent intent = new Intent(this, TabBar.class);
        // reuse a running TabBar and clear the activities above it
        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
    }
    
}
