/*
 * Binds a list of DietEntry objects to item_diet rows, each showing category, author, comments, an
 * HTML description, up to eight time/quantity/food meal rows and an attached picture or PDF. Each
 * view holder reads the permission string and gym base URL from the "appSession" shared
 * preferences when it is created and stores both in adapter fields. onBindViewHolder then uses
 * gymUrl to build the attachment URL, and the holder uses the permissions to choose between
 * edit/delete icons and a date row. Taps open FullScreenActivity for pictures, WebUrlActivity for
 * PDFs or AddDiet for editing, while delete is handed to an OnDietActionListener.
 */
package com.talvaza.ggmsmultigym.diet.list;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import com.talvaza.ggmsmultigym.amodule.application.dietmgt.activity.AddDiet;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.FullScreenActivity;
import com.talvaza.ggmsmultigym.helper.WebUrlActivity;
import com.talvaza.lifetime.R;

import java.util.List;

public class DietAdapter extends RecyclerView.Adapter<DietAdapter.DietViewHolder> {

    private Context context;
    private List<DietEntry> items;
    private OnDietActionListener listener;
    /**
     * Both fields are filled by each DietViewHolder constructor from "appSession" preferences and
     * are empty strings when a key is missing. gymUrl prefixes every attachment URL built in
     * onBindViewHolder, which only runs after at least one holder exists.
     */
    String userPermission;
    String gymUrl;

    /**
     * Leaves listener null, so delete taps do nothing for an adapter built this way.
     */
    public DietAdapter(Context context, List<DietEntry> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Called from a row's delete icon with that entry's id and category name. The adapter never
     * removes the entry itself, so the implementer must change the list and notify the adapter.
     */
    public interface OnDietActionListener {
        void onDietAction(String dietId, String dietName);
    }

    public DietAdapter(Context context, List<DietEntry> items, OnDietActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public DietViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diet, parent, false);
        return new DietViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DietViewHolder holder, int position) {
        // Every getter used below must return non-null, since equals, trim and isEmpty are called
        // on the results and a null would throw NullPointerException. Each visibility check sets
        // both states because holders are recycled: without the else branch, a row hidden for one
        // entry would stay hidden when the holder is reused for another.
        final DietEntry diet = items.get(position);

        holder.categoryText.setText(diet.getCategoryName());
        holder.byText.setText(diet.getCreatedBy());
        holder.commentsText.setText(diet.getComments());
        holder.dateText.setText(diet.getDietDate());


        // A field counts as absent when it is empty or the literal text "null". For example,
        // createdBy "null" is still put into byText above, but its whole row is then hidden.
        if (!diet.getCreatedBy().equals("") && !diet.getCreatedBy().equals("null")) {
            holder.byLayout.setVisibility(View.VISIBLE);
        } else {
            holder.byLayout.setVisibility(View.GONE);
        }

        if (!diet.getDescription().equals("") && !diet.getDescription().equals("null")) {
            holder.descLayout.setVisibility(View.VISIBLE);
        } else {
            holder.descLayout.setVisibility(View.GONE);
        }

        if (!diet.getComments().equals("") && !diet.getComments().equals("null")) {
            holder.commentsLayout.setVisibility(View.VISIBLE);
        } else {
            holder.commentsLayout.setVisibility(View.GONE);
        }


        // The meal header hides only when all eight foods are blank after trimming, so a food of "
        // " counts as empty; this check does not treat "null" as empty.
        if (diet.getFood1().trim().isEmpty() &&
                diet.getFood2().trim().isEmpty() &&
                diet.getFood3().trim().isEmpty() &&
                diet.getFood4().trim().isEmpty() &&
                diet.getFood5().trim().isEmpty() &&
                diet.getFood6().trim().isEmpty() &&
                diet.getFood7().trim().isEmpty() &&
                diet.getFood8().trim().isEmpty())
        {
            holder.headLayout.setVisibility(View.GONE);
        }
        else
        {
            holder.headLayout.setVisibility(View.VISIBLE);
        }


        // A meal row's visibility depends only on its food. A row with a time and quantity but
        // food "" stays hidden, though its texts are still filled below.
        if (!diet.getFood1().trim().isEmpty() && !diet.getFood1().equals("null")) {
            holder.row1Layout.setVisibility(View.VISIBLE);
        } else {
            holder.row1Layout.setVisibility(View.GONE);
        }

        if (!diet.getFood2().trim().isEmpty() && !diet.getFood2().equals("null")) {
            holder.row2Layout.setVisibility(View.VISIBLE);
        } else {
            holder.row2Layout.setVisibility(View.GONE);
        }

        if (!diet.getFood3().trim().isEmpty() && !diet.getFood3().equals("null")) {
            holder.row3Layout.setVisibility(View.VISIBLE);
        } else {
            holder.row3Layout.setVisibility(View.GONE);
        }

        if (!diet.getFood4().trim().isEmpty() && !diet.getFood4().equals("null")) {
            holder.row4Layout.setVisibility(View.VISIBLE);
        } else {
            holder.row4Layout.setVisibility(View.GONE);
        }

        if (!diet.getFood5().trim().isEmpty() && !diet.getFood5().equals("null")) {
            holder.row5Layout.setVisibility(View.VISIBLE);
        } else {
            holder.row5Layout.setVisibility(View.GONE);
        }

        if (!diet.getFood6().trim().isEmpty() && !diet.getFood6().equals("null")) {
            holder.row6Layout.setVisibility(View.VISIBLE);
        } else {
            holder.row6Layout.setVisibility(View.GONE);
        }

        if (!diet.getFood7().trim().isEmpty() && !diet.getFood7().equals("null")) {
            holder.row7Layout.setVisibility(View.VISIBLE);
        } else {
            holder.row7Layout.setVisibility(View.GONE);
        }

        if (!diet.getFood8().trim().isEmpty() && !diet.getFood8().equals("null")) {
            holder.row8Layout.setVisibility(View.VISIBLE);
        } else {
            holder.row8Layout.setVisibility(View.GONE);
        }

        holder.time1Text.setText(diet.getTime1());
        holder.qty1Text.setText(diet.getQty1());
        holder.food1Text.setText(diet.getFood1());

        holder.time2Text.setText(diet.getTime2());
        holder.qty2Text.setText(diet.getQty2());
        holder.food2Text.setText(diet.getFood2());

        holder.time3Text.setText(diet.getTime3());
        holder.qty3Text.setText(diet.getQty3());
        holder.food3Text.setText(diet.getFood3());

        holder.time4Text.setText(diet.getTime4());
        holder.qty4Text.setText(diet.getQty4());
        holder.food4Text.setText(diet.getFood4());

        holder.time5Text.setText(diet.getTime5());
        holder.qty5Text.setText(diet.getQty5());
        holder.food5Text.setText(diet.getFood5());

        holder.time6Text.setText(diet.getTime6());
        holder.qty6Text.setText(diet.getQty6());
        holder.food6Text.setText(diet.getFood6());

        holder.time7Text.setText(diet.getTime7());
        holder.qty7Text.setText(diet.getQty7());
        holder.food7Text.setText(diet.getFood7());

        holder.time8Text.setText(diet.getTime8());
        holder.qty8Text.setText(diet.getQty8());
        holder.food8Text.setText(diet.getFood8());


        // The description is parsed as HTML, so tags such as <b> show as formatting. API 24 and
        // later use the flags overload, and older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            holder.descText.setText(Html.fromHtml(diet.getDescription(), Html.FROM_HTML_MODE_COMPACT));
        }
        else
        {
            holder.descText.setText(Html.fromHtml(diet.getDescription()));
        }


        // For example, gymUrl "G" and file name "plan.pdf" give "G/upload/diet/plan.pdf". An empty
        // gymUrl from missing preferences leaves just "/upload/diet/plan.pdf".
        final String imageUrl = gymUrl + "/upload/diet/" + diet.getFileName();


        // The PDF test is a substring match on the whole URL. A name such as "menu.pdf.png" also
        // takes this branch and is never loaded as an image.
        if (imageUrl.contains(".pdf"))
        {
            // PDF rows always show the picture row with a fixed icon, since nothing is loaded here
            // that could fail.
            holder.dietPicLayout.setVisibility(View.VISIBLE);

            holder.dietImage.setImageDrawable(context.getResources().getDrawable(R.drawable.file_pdf));


            holder.dietImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Opens the document in WebUrlActivity, passing the URL under "pdf" and the
                    // category name under "title".
                    Intent i = new Intent(context, WebUrlActivity.class);

                    i.putExtra("pdf", imageUrl);
                    i.putExtra("title", diet.getCategoryName());
                    context.startActivity(i);
                }
            });

        }
        else
        {
            // The picture row starts hidden in the holder; onError() hides it and onSuccess() shows it.
            Picasso.with(context).load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.progress_animation).networkPolicy(NetworkPolicy.NO_CACHE).into(holder.dietImage, new Callback() {
                // The load above bypasses both memory and network caches. Every bind, including a
                // rebind after scrolling, downloads the file again and calls one of these
                // callbacks anew.
                @Override
                public void onError() {
                    holder.dietPicLayout.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess() {
                    holder.dietPicLayout.setVisibility(View.VISIBLE);
                }
            });

            holder.dietImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The full-size view gets the same URL under "img" and the category name under
                    // "name".
                    Intent i = new Intent(context, FullScreenActivity.class);
                    i.putExtra("img", imageUrl);
                    i.putExtra("name", diet.getCategoryName());
                    context.startActivity(i);
                }
            });

        }

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole entry goes into the extra, which putExtra only accepts if DietEntry is
                // Serializable or Parcelable; AddDiet receives it under "dietData".
                Intent i = new Intent(context, AddDiet.class);
                i.putExtra("dietData", diet);
                context.startActivity(i);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, as after the two-argument constructor, the tap is ignored.
                if (listener != null) {
                    listener.onDietAction(diet.getDietId(), diet.getCategoryName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list the caller passed in. The adapter holds that same list, so additions or
        // removals there show once the adapter is notified.
        return items.size();
    }

    /**
     * Holds the row's views and decides once per holder, not per bind, which action controls the
     * current user sees.
     */
    public class DietViewHolder extends RecyclerView.ViewHolder {
        LinearLayout actionLayout;
        LinearLayout dateLayout;

        LinearLayout byLayout;
        LinearLayout descLayout;
        LinearLayout commentsLayout;

        TextView categoryText;
        TextView byText;
        TextView commentsText;
        TextView dateText;
        TextView descText;
        ImageView dietImage;
        LinearLayout dietPicLayout;

        LinearLayout headLayout;

        LinearLayout row1Layout;
        LinearLayout row2Layout;
        LinearLayout row3Layout;
        LinearLayout row4Layout;
        LinearLayout row5Layout;
        LinearLayout row6Layout;
        LinearLayout row7Layout;
        LinearLayout row8Layout;

        TextView time1Text;
        TextView qty1Text;
        TextView food1Text;

        TextView time2Text;
        TextView qty2Text;
        TextView food2Text;

        TextView time3Text;
        TextView qty3Text;
        TextView food3Text;

        TextView time4Text;
        TextView qty4Text;
        TextView food4Text;

        TextView time5Text;
        TextView qty5Text;
        TextView food5Text;

        TextView time6Text;
        TextView qty6Text;
        TextView food6Text;

        TextView time7Text;
        TextView qty7Text;
        TextView food7Text;

        TextView time8Text;
        TextView qty8Text;
        TextView food8Text;

        ImageView editButton;
        ImageView deleteButton;

        public DietViewHolder(View itemView) {
            super(itemView);

            // Replaces the adapter's context with the row's; the click handlers in
            // onBindViewHolder start their activities from it.
            context = itemView.getContext();


            // Permissions and gym URL are read each time a holder is created. A change in
            // preferences therefore affects only new holders, and recycled holders keep the values
            // they read.
            SharedPreferences sp = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
            userPermission = sp.getString("userPermission", "");
            gymUrl = sp.getString("userGymUrl", "");


            byLayout = itemView.findViewById(R.id.llBy);
            descLayout = itemView.findViewById(R.id.llDesc);
            commentsLayout = itemView.findViewById(R.id.llComments);
            categoryText = itemView.findViewById(R.id.tv_dietcat);
            byText = itemView.findViewById(R.id.tv_by);
            commentsText = itemView.findViewById(R.id.tv_comments);
            dateText = itemView.findViewById(R.id.tv_dietDate);
            descText = itemView.findViewById(R.id.tv_desc);
            dietImage = itemView.findViewById(R.id.ivDiet);
            dietPicLayout = itemView.findViewById(R.id.llDietPic);
            dietPicLayout.setVisibility(View.GONE);

            headLayout = itemView.findViewById(R.id.llHead);

            row1Layout = itemView.findViewById(R.id.ll1);
            row2Layout = itemView.findViewById(R.id.ll2);
            row3Layout = itemView.findViewById(R.id.ll3);
            row4Layout = itemView.findViewById(R.id.ll4);
            row5Layout = itemView.findViewById(R.id.ll5);
            row6Layout = itemView.findViewById(R.id.ll6);
            row7Layout = itemView.findViewById(R.id.ll7);
            row8Layout = itemView.findViewById(R.id.ll8);

            time1Text = itemView.findViewById(R.id.tv_time1);
            qty1Text = itemView.findViewById(R.id.tv_qty1);
            food1Text = itemView.findViewById(R.id.tv_food1);

            time2Text = itemView.findViewById(R.id.tv_time2);
            qty2Text = itemView.findViewById(R.id.tv_qty2);
            food2Text = itemView.findViewById(R.id.tv_food2);

            time3Text = itemView.findViewById(R.id.tv_time3);
            qty3Text = itemView.findViewById(R.id.tv_qty3);
            food3Text = itemView.findViewById(R.id.tv_food3);

            time4Text = itemView.findViewById(R.id.tv_time4);
            qty4Text = itemView.findViewById(R.id.tv_qty4);
            food4Text = itemView.findViewById(R.id.tv_food4);

            time5Text = itemView.findViewById(R.id.tv_time5);
            qty5Text = itemView.findViewById(R.id.tv_qty5);
            food5Text = itemView.findViewById(R.id.tv_food5);

            time6Text = itemView.findViewById(R.id.tv_time6);
            qty6Text = itemView.findViewById(R.id.tv_qty6);
            food6Text = itemView.findViewById(R.id.tv_food6);

            time7Text = itemView.findViewById(R.id.tv_time7);
            qty7Text = itemView.findViewById(R.id.tv_qty7);
            food7Text = itemView.findViewById(R.id.tv_food7);

            time8Text = itemView.findViewById(R.id.tv_time8);
            qty8Text = itemView.findViewById(R.id.tv_qty8);
            food8Text = itemView.findViewById(R.id.tv_food8);


            editButton = itemView.findViewById(R.id.iv_edit);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            actionLayout = itemView.findViewById(R.id.llaction);
            dateLayout = itemView.findViewById(R.id.llDate);
            dateLayout.setVisibility(View.GONE);


            // Both icons start hidden, and each is shown only for its own token. Tokens are
            // matched with surrounding commas: ",view_diet,edit_diet," shows edit, but "edit_diet"
            // without commas shows neither.
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);

            if (userPermission.contains(",edit_diet,"))
            {
                editButton.setVisibility(View.VISIBLE);
            }

            if (userPermission.contains(",del_diet,"))
            {
                deleteButton.setVisibility(View.VISIBLE);
            }

            // Without any permissions the action buttons give way to the date row
            if (!userPermission.contains(",edit_diet,") && !userPermission.contains(",del_diet,"))
            {
                actionLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
            }

        }
    }
}
