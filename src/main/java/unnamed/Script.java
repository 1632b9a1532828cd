package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An event script; step is how far it has run.
 */
public final class Script {

	public int step = 0;

	public void save(DataOutputStream out) throws IOException {
		out.writeInt(this.step);
	}

	public void load(DataInputStream in) throws IOException {
		this.step = in.readInt();
	}
}
