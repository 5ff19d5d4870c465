/*
 * Maps an adapter view type to a new card view holder. Codes 0 to 10, except 2, build holders
 * whose constructors create their own padded card layout, so itemView is ignored for them. Codes
 * 1000 and 1001 wrap the given itemView instead. Any other code, including 2, returns null.
 */
package com.tencent.ai.dobby.cardlistview.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CardViewHolderFactory {

    public static CardViewHolder createViewHolder(Context context, ViewGroup parent, int viewType, View itemView){
        CardViewHolder viewHolder = null;
        switch (viewType){
            case 0: {
                // Codes 0, 1, 3 and 7 pass the caller's context to the card view; the others use
                // the application context.
                viewHolder = new DeviceAddingCardViewHolder(context);
                break;
            }
            case 1: {
                viewHolder = new TutorialCardViewHolder(context);
                break;
            }
            case 3: {
                viewHolder = new MediaPlayCardViewHolder(context);
                break;
            }
            case 4: {
                viewHolder = new PayCardViewHolder();
                break;
            }
            case 5: {
                viewHolder = new RemindCardViewHolder();
                break;
            }
            case 6: {
               viewHolder = new TaxiCardViewHolder();
                break;
            }
            case 7: {
                viewHolder = new WeatherCardViewHolder(context);
                break;
            }
            case 8: {
                viewHolder = new FMCardViewHolder();
                break;
            }
            case 9: {
                viewHolder = new QQMusicCardViewHolder();
                break;
            }
            case 10: {
                viewHolder = new NewsCardViewHolder();
                break;
            }

            case 1000: {
                viewHolder = new PlaceholderViewHolder(itemView);
                break;
            }
            case 1001: {
                viewHolder = new EmptyViewHolder(itemView);
                break;
            }
            // Unknown codes leave viewHolder null, so the caller gets null back and must not bind
            // it.
            default:
                break;
        }
        return viewHolder;
    }
}
