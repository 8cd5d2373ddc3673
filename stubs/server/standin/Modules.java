/* The stand-in's modules, one a part of the app (see StandIn), by class name: a part whose classes are left
   out of the build (pom.xml's excludes) is not served. */
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Modules {
    private static final String[] NAMES = {
        "AppModule",
        "ImModule",
        "ScanModule",
        "PushModule",
        "MailModule",
        "NewsModule",
        "ServiceNoModule",
        "ScheduleModule",
        "LuckyMoneyModule",
        "OrgModule",
        "ChatModule",
        "MeModule",
        "WebModule",
    };

    static List<StandIn.Module> all() throws ReflectiveOperationException {
        List<StandIn.Module> modules = new ArrayList<>();
        for (String name : NAMES) {
            try {
                modules.add((StandIn.Module) Class.forName("standin." + name).getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException leftOut) {
                // that part is not in the build
            }
        }
        return modules;
    }

    private Modules() {
    }
}
