/*
 * Holds an id, a counter and a name, written and read as int, int, UTF in that fixed order, so
 * readFrom and writeTo must change together.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveRecord {
	public int id;
	public int count;
	public String name;
	public SaveRecord(int id, String name) {
		this.id = id;
		this.count = 0;
		this.name = name;
	}
	public final void readFrom(DataInputStream is) throws IOException {
		id = is.readInt();
		count = is.readInt();
		name = is.readUTF();
	}
	public final void writeTo(DataOutputStream is) throws IOException {
		is.writeInt(id);
		is.writeInt(count);
		is.writeUTF(name);
	}
}
