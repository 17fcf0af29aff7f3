/*
 * Checks PayUtils.checkPay, which returns a code for a send of some amount of a currency to an
 * address, and the usable balance it works from. setUp caches a user bean and that user's
 * balances, which are linked by the account id, and a frozen reserve. Each assertion below then
 * changes one input at a time.
 */
package com.calvivan.adt.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calvivan.adt.net.model.BalanceBean;
import com.calvivan.adt.net.model.UserBean;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayUtilsTest {

    private static final String ME = "rHb9CJAWyB4rj91VRWn96DkukG4bwdtyTh";
    private static final String OTHER = "rPT1Sjq2YGrBMTttX4GZHjKu9dyfzbpAYe";
    private Context context;

    @Before
    public void cacheBalances() {
        context = RuntimeEnvironment.getApplication();
        SaveObjectTools tools = SaveObjectTools.getInstance(context);
        // The bean's userAccountId "u1" is also the key under which the balance list is saved,
        // which links the cached balances to this user.
        tools.saveData(new Gson().fromJson("{\"account\":\"" + ME + "\",\"userAccountId\":\"u1\"}", UserBean.class), "userBean");
        ArrayList<BalanceBean> balances = new ArrayList<>();
        balances.add(balance("BVC", "100"));
        balances.add(balance("USD", "12.5"));
        tools.saveData(balances, "u1");
        // The frozen reserve "20" is saved under "freeze" and is taken from the main currency
        // only.
        tools.saveData("20", "freeze");
    }

    private BalanceBean balance(String currency, String value) {
        BalanceBean bean = new BalanceBean();
        bean.setCurrency(currency);
        bean.setValue(value);
        return bean;
    }

    @Test
    public void checkPayCodes() {
        assertEquals(4097, PayUtils.checkPay(context, "", "USD", "1"));
        assertEquals(4098, PayUtils.checkPay(context, "not-an-address", "USD", "1"));
        // Sending to one's own account, the cached bean's account, gives 4102.
        assertEquals(4102, PayUtils.checkPay(context, ME, "USD", "1"));
        assertEquals(4099, PayUtils.checkPay(context, OTHER, "USD", ""));
        assertEquals(4100, PayUtils.checkPay(context, OTHER, "USD", "0"));
        assertEquals(4101, PayUtils.checkPay(context, OTHER, "USD", "12.51"));
        // USD has no reserve, so sending the whole 12.5 gives 4096, while 12.51 gives 4101.
        assertEquals(4096, PayUtils.checkPay(context, OTHER, "USD", "12.5"));
        // the main currency keeps the frozen reserve: 100 - 20 can be sent
        assertEquals(4101, PayUtils.checkPay(context, OTHER, "BVC", "80.1"));
        // The usable BVC is 100 minus the frozen 20, which gives 80.
        assertEquals("80", PayUtils.balance(context, "BVC").getCanUse().toString());
    }
}
