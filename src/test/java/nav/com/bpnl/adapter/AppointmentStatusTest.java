/*
 * Checks that the doctor and pashu adapters' getStaus give the same name for codes 0 to 7. Codes 1
 * to 6 run from Pending to Deleted, and both 0 and 7 give an empty string.
 */
package nav.com.bpnl.adapter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppointmentStatusTest {

    @Test
    public void bothListsNameEachStatus() {
        String[] names = {"", "Pending", "Cancelled", "Declined", "Confirmed", "Completed", "Deleted", ""};
        AppointmentDoctorAdapter doctor = new AppointmentDoctorAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        AppointmentPashuAdapter pashu = new AppointmentPashuAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        // Each code goes in as its decimal string, so "4" must give Confirmed.
        for (int status = 0; status < names.length; status++) {
            assertEquals(names[status], doctor.getStaus(String.valueOf(status)));
            assertEquals(names[status], pashu.getStaus(String.valueOf(status)));
        }
    }
}
