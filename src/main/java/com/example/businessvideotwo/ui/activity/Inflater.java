/*
 * Turns a LayoutInflater into a UserInformationBinding for the user information screen, as a
 * one-argument Kotlin function reference that the activity hands to its base class. invoke
 * inflates the layout without a parent and then looks up each child view in a fixed order, with
 * one nested null check per lookup. The binding is built from the root and the found views only
 * when every lookup succeeds. Otherwise the first missing view ends the chain and is reported by
 * its resource name.
 */
package com.example.businessvideotwo.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.example.businessvideotwo.view.ImageViewPlus;
import com.houhan.suxuepy.R;

import app.business.video.databinding.UserInformationBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class Inflater extends FunctionReferenceImpl implements Function1 {

    /**
     * One shared instance; the function keeps no state, so this single object can serve every use.
     */
    public static final Inflater INSTANCE = new Inflater();


    @Override
    public Object invoke(Object input) {

        // The argument arrives untyped through Function1, so an input that is not a LayoutInflater
        // fails here with a ClassCastException, before the null check runs.
        LayoutInflater inflater = (LayoutInflater)input;
        Intrinsics.checkNotNullParameter(inflater, "p0");
        // Inflating with a null parent and attachToRoot false returns the layout's root itself,
        // which is later cast to LinearLayout for the binding.
        View viewInflated = inflater.inflate(R.layout.activity_user_information, null, false);

        // Holds the ID of the lookup in progress; each step sets it before searching, so the
        // exception below names exactly the view that was not found.
        int id;
        id = R.id.back;
        ImageView back = viewInflated.findViewById(R.id.back);
        if (back != null) {
            id = R.id.birthday;
            TextView birthday = viewInflated.findViewById(R.id.birthday);
            if (birthday != null) {
                id = R.id.img_src;
                ImageViewPlus ivp = viewInflated.findViewById(R.id.img_src);
                if (ivp != null) {
                    id = com.mobile.auth.R.id.line1;


                    LinearLayout linearLayout1 = viewInflated.findViewById(com.mobile.auth.R.id.line1);

                    if (linearLayout1 != null) {
                        id = R.id.line2;
                        LinearLayout linearLayout2 = viewInflated.findViewById(R.id.line2);
                        if (linearLayout2 != null) {
                            id = com.mobile.auth.R.id.line3;
                            LinearLayout linearLayout3 = viewInflated.findViewById(com.mobile.auth.R.id.line3);
                            if (linearLayout3 != null) {
                                id = R.id.line4;
                                LinearLayout linearLayout4 =  viewInflated.findViewById(R.id.line4);
                                if (linearLayout4 != null) {
                                    id = R.id.name;
                                    TextView name =  viewInflated.findViewById(R.id.name);
                                    if (name != null) {
                                        id = R.id.phone;
                                        TextView phone = viewInflated.findViewById(R.id.phone);
                                        if (phone != null) {
                                            id = com.mobile.auth.R.id.title;
                                            TextView title =  viewInflated.findViewById(com.mobile.auth.R.id.title);
                                            if (title != null) {
                                                id = R.id.toolbar;
                                                Toolbar toolbar = viewInflated.findViewById(R.id.toolbar);
                                                if (toolbar != null) {

                                                    return new UserInformationBinding((LinearLayout)viewInflated, back, birthday, ivp, linearLayout1, linearLayout2, linearLayout3, linearLayout4, name, phone, title, toolbar);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when some lookup returned null; for example, if the phone view is absent,
        // id still holds R.id.phone and getResourceName turns it into its full resource name for
        // the message.
        throw new NullPointerException("Missing required view with ID: ".concat(viewInflated.getResources().getResourceName(id)));
    }

    public Inflater() {
        // Passes function-reference metadata to the Kotlin runtime: arity 1, the owner class, a
        // name and a signature string; invoke itself reads none of them.
        super(1, UserInformationBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/example/businessvideotwo/databinding/ActivityUserInformationBinding;", 0);
    }

}
