/*
 * Exercises the singleton home card store, which is cleared before each test and given a listener
 * that counts update callbacks. One test adds three cards in one batch, then a second batch
 * holding only an existing id with a new priority and time. It expects the count to stay three,
 * the order to stay a, b, c, position 0 to report the type code of "taxi", and exactly two update
 * callbacks, one for each addCards call. The other test builds weather data from a JSON array row
 * and checks that its getters read the city, temperature range, link and status.
 */
package com.tencent.ai.dobby.cardlistview;

import static org.junit.Assert.assertEquals;

import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.WeatherCardData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The home card store: pushed cards replace cards of the same id and keep the list in order. */
@RunWith(RobolectricTestRunner.class)
public class CardManagerTest {
    /**
     * Incremented only by onCardsUpdated; JUnit makes a new test instance per method, so each test
     * starts from zero.
     */
    private int updates;

    @Before
    public void listen() {
        // The manager is a process-wide singleton, so cards from earlier tests are removed before
        // the listener is attached.
        CardManager.getInstance().clear();
        CardManager.getInstance().addListener(new CardManager.CardListener() {
            @Override
            public void onCardsUpdated() {
                updates++;
            }

            @Override
            public void onCardRemoved() {
            }
        });
    }

    /**
     * Builds a card with the valid flag set to 1; the JSON is stored as given and parsed only by
     * whatever reads it.
     */
    private static CardInfo card(String id, String type, int priority, long time, String json) {
        CardInfo card = new CardInfo();
        card.setItemId(id);
        card.setCardType(type);
        card.setPriority(priority);
        card.setTime(time);
        card.setValid(1);
        card.setJsonData(json);
        return card;
    }

    @Test
    public void pushedCardReplacesSameIdAndListStaysOrdered() {
        CardManager manager = CardManager.getInstance();
        manager.addCards(new ArrayList<>(Arrays.asList(
                card("a", "taxi", 6, 100, "[]"),
                card("b", "remind", 1, 100, "[]"),
                card("c", "payment", 6, 200, "[]"))));
        // The second batch repeats id "a" with priority 0 and time 300; the asserts expect it to
        // replace the first "a" in place, not add a fourth card or move it.
        manager.addCards(new ArrayList<>(Arrays.asList(card("a", "taxi", 0, 300, "[]"))));

        assertEquals(3, manager.getCount());
        assertEquals("a", manager.getCard(0).getItemId());
        assertEquals("b", manager.getCard(1).getItemId());
        assertEquals("c", manager.getCard(2).getItemId());
        assertEquals(CardTypes.getTypeCode("taxi"), manager.getItemViewType(0));
        // Two addCards calls gave two callbacks, even though the first call carried three cards.
        assertEquals(2, updates);
    }

    @Test
    public void weatherCardReadsTheStoredWeatherRow() {
        // The row the database helper seeds for the weather card.
        WeatherCardData weather = new WeatherCardData(card("w", "weather", 6, 0,
                "[{\"temperature\":\"21\u00B0\",\"weatherText\":\"18\u00B0/25\u00B0\",\"airQuality\":\"good\","
                        + "\"detailUrl\":\"http://127.0.0.1/weather\",\"city\":\"Shenzhen\",\"district\":\"Nanshan\","
                        + "\"weatherStatus\":\"sunny\"}]"));
        // The location asserted is the row's city field, not its district.
        assertEquals("Shenzhen", weather.getLocation());
        assertEquals("18\u00B0/25\u00B0", weather.getTemperatureBound());
        assertEquals("http://127.0.0.1/weather", weather.getUrl());
        assertEquals("sunny", weather.getWeatherStatus());
    }
}
