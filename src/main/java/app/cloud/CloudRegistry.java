/*
 * Keeps a static, process-wide list of cloud descriptors, unique by cloudId, and maps a cloud
 * instance back to its id by comparing runtime classes. register adds a descriptor only when
 * findById throws for its id, so a later registration with an id already present is ignored and
 * the first one is kept. Every lookup scans the list in registration order.
 */
package app.cloud;

import com.jalnetor.clouds.BaseCloud;
import com.jalnetor.clouds.entity.model.CloudDescriptor;
import com.jalnetor.commons.utils.AppUtils;

import java.util.List;

public class CloudRegistry {
    private static final List<CloudDescriptor> clouds = AppUtils.newArrayList();

    public static void register(CloudDescriptor cloud) {
        try {
            // A return from findById means the id is taken, and the list stays unchanged; only the
            // thrown exception leads to the add.
            findById(cloud.cloudId);
        } catch (IllegalArgumentException e) {
            clouds.add(cloud);
        }
    }

    private static CloudDescriptor findById(int cloudId) {
        for (CloudDescriptor cloud : clouds) {
            if (cloud.cloudId == cloudId) {
                return cloud;
            }
        }
        throw new IllegalArgumentException(Integer.toString(cloudId));
    }

    public static List<CloudDescriptor> getAll() {
        return AppUtils.copyList(clouds);
    }

    public static int getCloudId(BaseCloud cloud) {
        Class<? extends BaseCloud> cls = cloud.getClass();
        for (CloudDescriptor c : clouds) {
            Class<? extends BaseCloud> cloudClass = c.getCloudClass();
            // Descriptors with no class are skipped and never match.
            if (cloudClass == null)
                continue;
            // Exact class equality, so a subclass of a registered cloud class does not match.
            if (cloudClass.equals(cls))
                return c.cloudId;
        }
        // No match throws a RuntimeException whose message is the simple class name.
        String s = cloud.getClass().getSimpleName();
        throw new RuntimeException(s);
    }

    /**
     * An unknown id throws IllegalArgumentException with the id as its message.
     */
    public static CloudDescriptor getCloud(int cloudId) {
        return CloudRegistry.findById(cloudId);
    }
}
