/*
 * Contract for reading, replacing and clearing the app's current User.
 */
package bravavan.cllpl.com.myapplication.application;

import com.solderex.database.entity.User;

public interface RiderInfoApplication {
    User getUser_2();

    void setUser(User aUser);

    void deleteUser();
}
