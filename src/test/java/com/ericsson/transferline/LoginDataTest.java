/*
 * Runs the login screen's storage calls against db, taken from DatabaseFixture, in the order the
 * screens make them. Online login stores every project of the user and one offline user row, with
 * the project list as JSON. Offline login then reads that user, checks the password, and copies
 * the default project into the per-user current-project table. Other tests cover how the
 * remembered user, a project switch and repeated project inserts replace rows rather than add
 * them.
 */
package com.ericsson.transferline;

import android.database.DatabaseUtils;

import com.ericsson.transferline.sqlite.AllProjectInfo;
import com.ericsson.transferline.sqlite.OfflineUserInfo;
import com.ericsson.transferline.sqlite.ProjectInfo;
import com.ericsson.transferline.sqlite.UserInfo;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The login screen's tables: the remembered user, the offline user and the current project.
 */
public class LoginDataTest extends DatabaseFixture {

    /**
     * Both users are inserted with no delete between them, yet the load after deleting bob finds
     * nothing, so the second insert must have replaced alice's row.
     */
    @Test
    public void onlyTheLastRememberedUserIsLoaded() {
        UserInfo first = new UserInfo("alice", "pw-a");
        first.setAuth("ROLE_PRJ_WORKER");
        first.insertUser(db);
        UserInfo second = new UserInfo("bob", "pw-b");
        second.setAuth("ROLE_ADMIN");
        second.setDefProject("p2");
        second.insertUser(db);

        // loadUser returns a filled object, not a boolean, and the last user inserted is the one
        // read.
        UserInfo loaded = new UserInfo().loadUser(db);
        assertEquals("bob", loaded.getmId());
        assertEquals("pw-b", loaded.getmPassword());
        assertEquals("p2", loaded.getDefProject());

        // "Remember me" off deletes the user, so the login form stays empty.
        second.deleteUser(db);
        // Unlike OfflineUserInfo.loadUser, this load still returns an object when no row exists;
        // only its id is null.
        assertNull(new UserInfo().loadUser(db).getmId());
    }

    @Test
    public void offlineLoginFindsPasswordRoleProjectsAndDefaultProject() {
        // What an online login stores (LoginActivity.insertProjectList and saveOnlineInfo).
        for (String id : new String[]{"p1", "p2"}) {
            AllProjectInfo project = new AllProjectInfo();
            project.setUsername("alice");
            project.setUuid(id);
            project.setCode("");
            project.setProjectName("name-" + id);
            project.setBuilder("builder-" + id);
            project.set_version("v-" + id);
            AllProjectInfo.insertProjectInfo(db, project);
        }
        OfflineUserInfo online = new OfflineUserInfo(db);
        online.setmId("alice");
        online.setmPassword("old");
        online.setAuth("ROLE_PRJ_WORKER");
        online.setMyProject(new Gson().toJson(Arrays.asList("p1", "p2")));
        online.setDefProject("p2");
        // The second insert for the same user, after the password change, rewrites that user's
        // row, so only the new password is kept.
        online.insertUser("alice");
        online.setmPassword("secret");
        online.insertUser("alice");

        // LoginActivity.checkUserFromSqlite, then setCurrentProject.
        assertNull(new OfflineUserInfo(db).loadUser("bob"));
        OfflineUserInfo offline = new OfflineUserInfo(db).loadUser("alice");
        assertTrue(offline.checkPassword("secret"));
        // The earlier password no longer matches, which shows the second insert overwrote the
        // first.
        assertFalse(offline.checkPassword("old"));
        assertEquals("ROLE_PRJ_WORKER", offline.getAuth());
        assertEquals(Arrays.asList("p1", "p2"),
                Arrays.asList(new Gson().fromJson(offline.getMyProject(), String[].class)));
        // The default project id p2 keys the lookup in AllProjectInfo, whose fields are then
        // copied one by one into the user's current ProjectInfo.
        AllProjectInfo def = new AllProjectInfo().getProjectInfo(db, offline.getDefProject());
        ProjectInfo current = new ProjectInfo();
        current.uuid = def.getUuid();
        current.code = def.getCode();
        current.projectName = def.getProjectName();
        current.builder = def.getBuilder();
        current._version = def.get_version();
        current.insertProjectInfo(db, "alice");

        // MainActivity and MyLogFragment read the current project by user.
        ProjectInfo loaded = new ProjectInfo().loadProjectInfo(db, "alice");
        assertEquals("p2", loaded.uuid);
        assertEquals("name-p2", loaded.projectName);
        assertEquals("v-p2", loaded._version);
        // The current project is keyed by user name, so a user with no row gets null.
        assertNull(new ProjectInfo().loadProjectInfo(db, "bob"));
    }

    @Test
    public void switchingProjectRewritesTheUsersProjectRow() {
        ProjectInfo current = new ProjectInfo();
        current.uuid = "p1";
        current.code = "";
        current.projectName = "one";
        current.builder = "b";
        // projectIsNull is false before any row exists for the user and true right after the
        // insert, so it reports whether a row is present.
        assertFalse(current.projectIsNull(db, "alice"));
        current.insertProjectInfo(db, "alice");
        assertTrue(current.projectIsNull(db, "alice"));

        // MyLogFragment.updateProjectInfo.
        ProjectInfo switching = new ProjectInfo().loadProjectInfo(db, "alice");
        switching.uuid = "p2";
        switching.projectName = "two";
        // updatetProjectInfo takes only the database; it rewrites the row of the object loaded for
        // alice, so the next load by user returns p2.
        switching.updatetProjectInfo(db);

        ProjectInfo loaded = new ProjectInfo().loadProjectInfo(db, "alice");
        assertEquals("p2", loaded.uuid);
        assertEquals("two", loaded.projectName);
    }

    @Test
    public void allProjectInfoKeepsOneRowPerProject() {
        AllProjectInfo project = new AllProjectInfo();
        project.setUuid("p1");
        project.setProjectName("first");
        project.set_version("1");

        // As for the per-user table, projectIsNull turns true only once a row with that uuid
        // exists.
        assertFalse(AllProjectInfo.projectIsNull(db, "p1"));
        AllProjectInfo.insertProjectInfo(db, project);
        assertTrue(AllProjectInfo.projectIsNull(db, "p1"));
        project.setProjectName("renamed");
        project.set_version("2");
        // Inserting the same uuid again with a new name and version updates the row instead of
        // adding a second one.
        AllProjectInfo.insertProjectInfo(db, project);

        // Exactly one row for p1 confirms the overwrite, and the reads below get the values from
        // the second insert.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "AllProjectInfo", "uuid=?", new String[]{"p1"}));
        AllProjectInfo loaded = new AllProjectInfo().getProjectInfo(db, "p1");
        assertEquals("renamed", loaded.getProjectName());
        assertEquals("2", loaded.get_version());
        // An unknown uuid gives null rather than an empty object.
        assertNull(new AllProjectInfo().getProjectInfo(db, "unknown"));
    }
}
