/*
 * Turns a view-type code from the adapters into a new BaseCardHolder for the given parent, so each
 * row type gets the card that reads its data. This switch is the single table that links codes to
 * holder classes. A new card type needs a case here as well as a producer that emits its code. A
 * code with no case makes creation throw instead of returning a holder.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.view.ViewGroup;

import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.log.ViewTypes;

public class CardViewHolderFactory {
    /**
     * Called when RecyclerView needs a new holder, not on every bind. RecyclerView reuses the
     * result for later items of the same type.
     */
    public static BaseCardHolder createViewHolder(ViewGroup parent, int viewType) {
        BaseCardHolder holder = null;
        // ViewTypes converts the numeric code to a readable name for the log line and the error
        // message.
        Logger.log("FlightParamViewHolder", "create() " + "called with: viewType = [" + ViewTypes.getTypeName(viewType) + "]");
        switch (viewType) {
            // Type 0 gives the bottom spacer; each other code gives the holder that reads the
            // payload its producer sends (createData(code, ...) in the scenes and OpenAppService).
            case 0:
                holder = new BottomSpaceViewHolder(parent);
                break;
            case 115:
                holder = new NewsCardViewHolder(parent);
                break;
            case 119:
                holder = new WeatherViewHolder(parent);
                break;
            case 122:
                holder = new JokeCardViewHolder(parent);
                break;
            case 123:
                holder = new TextAnswerHolder(parent);
                break;
            case 124:
                holder = new ChatAskViewHolder(parent);
                break;
            case 128:
                holder = new BaikeCardViewHolder(parent);
                break;
            case 134:
                holder = new AlarmViewHolder(parent);
                break;
            case 135:
                holder = new ReminderParamViewHolder(parent);
                break;
            case 136:
                holder = new ExpressParamCardViewHolder(parent);
                break;
            case 137:
                holder = new ExpressViewHolder(parent);
                break;
            case 138:
                holder = new SportsListAdapter(parent);
                break;
            case 139:
                holder = new SportsRankingHolder(parent);
                break;
            case 140:
                holder = new TrainTicketViewHolder(parent);
                break;
            case 141:
                holder = new TrainListAdapter(parent);
                break;
            case 143:
                holder = new OpenAppCardViewHolder(parent);
                break;
            case 144:
                holder = new ContactCardHolder(parent);
                break;
            case 145:
                holder = new CardPaddingViewHolder(parent);
                break;
            // Codes 117 and 147 both build the music search holder.
            case 117:
            case 147:
                holder = new MusicSearchCardViewHolder(parent);
                break;
            case 148:
                holder = new AlbumListHolder(parent);
                break;
            case 164:
                holder = new AstroCardHolder(parent);
                break;
            case 166:
                holder = new MovieViewHolder(parent);
                break;
            case 168:
                holder = new NovelCardViewHolder(parent);
                break;
            case 175:
                holder = new RecipeCardViewHolder(parent);
                break;
            case 176:
                holder = new SurroundListAdapter(parent);
                break;
            case 177:
                holder = new MapNavigationViewHolder(parent);
                break;
            case 178:
                holder = new FilmListViewHolder(parent);
                break;
            case 179:
                holder = new SmartCarTrafficHolder(parent);
                break;
            case 180:
                holder = new LotteryCardViewHolder(parent);
                break;
            case 201:
                holder = new MediaTemplateCardViewHolder(parent);
                break;
            case 202:
                holder = new FlightCardViewHolder(parent);
                break;
            case 203:
                holder = new FlightTicketCardViewHolder(parent);
                break;
            case 204:
                holder = new FlightParamViewHolder(parent);
                break;
            case 205:
                holder = new AlbumPhotoHolder(parent);
                break;
            case 206:
                holder = new RestaurantViewHolder(parent);
                break;
            case 207:
                holder = new NavigationViewHolder(parent);
                break;
            case 208:
                holder = new BaikeCardHolder(parent);
                break;
            case 209:
                holder = new SettingProcessViewHolder(parent);
                break;
            case 210:
                holder = new GameStrategyCardViewHolder(parent);
                break;
            default:
                break;
        }
        // Reached through the default branch for any unlisted code, for example 999. The exception
        // names the type instead of handing a null holder back to the adapter.
        if (holder == null) {
            throw new NullPointerException("viewType " + ViewTypes.getTypeName(viewType) + " view is NULL");
        }
        return holder;
    }
}
