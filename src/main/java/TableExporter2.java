/*
 * Exports the application's table as a delimited text file inside a subfolder of the data folder.
 * execute creates that subfolder and then hands off to exportTable, which writes a header line of
 * column names followed by one line per row, with STRINGS[2] between cells. Progress is reported
 * to the StatusSink every 1000 rows. Any failure is logged, its message is kept in errorMessage,
 * failed is set and false is returned.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class TableExporter2 extends Task2 {
   private static final String[] STRINGS;

   public TableExporter2() {
      super();
      boolean flag = ExportFlags.exitFlag;
      // The task is active and non-modal, and STRINGS[4] supplies its title.
      this.active = true;
      this.title = STRINGS[4];
      this.modal = false;
      this.capacity = 512;
      if (AppContext2.counter != 0) {
         ExportFlags.exitFlag = !flag;
      }

   }

   @Override
   protected void init() {
   }

   protected boolean exportTable(StatusSink sink) {
      boolean flag = ExportFlags.exitFlag;

      try {
         sink.setHint(STRINGS[0]);
         AppContext2 context = AppContext2.getInstance();
         DataTable2 table = context.getTable();
         // The file path is the data folder joined with the STRINGS[1] subfolder, with STRINGS[3]
         // appended. FileWriter uses the platform default charset and replaces any existing file.
         String path = FileUtil.combine(context.getDataFolder(), STRINGS[1]);
         path = path + "" + STRINGS[3];
         BufferedWriter writer = new BufferedWriter(new FileWriter(path));

         for(int column = 0; column < table.getColumnCount(); ++column) {
            try {
               if (column >= 1) {
                  // The separator goes before every column except the first, so lines never end
                  // with one: three columns give name, separator, name, separator, name.
                  writer.write(STRINGS[2]);
               }
            } catch (Exception e) {
               throw e;
            }

            writer.write(table.getColumnName(column));
            if (flag) {
               break;
            }
         }

         writer.newLine();
         int row = 0;

         while(row < table.getRowCount()) {
            int column = 0;

            while(column < table.getColumnCount()) {
               try {
                  if (column >= 1) {
                     writer.write(STRINGS[2]);
                  }
               } catch (Exception e) {
                  throw e;
               }

               // The cell text from getText is written unchanged.
               writer.write(table.getText(row, column));
               ++column;
               if (flag) {
                  break;
               }
            }

            writer.newLine();
            // Progress updates on rows 0, 1000, 2000 and so on, as 100·row/(rowCount+1): row 2000
            // of 4999 rows reports 40.
            if (row % 1000 == 0) {
               sink.setRatio(100.0D * (double)row / (double)(table.getRowCount() + 1));
            }

            ++row;
            if (flag) {
               break;
            }
         }

         // Closing flushes the buffered output, and true is returned only after the whole table
         // has been written.
         writer.close();
         return true;
      } catch (Exception e) {
         ErrorLogger.log(e);
         this.errorMessage = e.getMessage();
         this.failed = true;
         return false;
      }
   }

   @Override
   public boolean execute(StatusSink sink) {
      try {
         AppContext2 context = AppContext2.getInstance();
         DataTable2 table = context.getTable();
         String path = context.getDataFolder() + "/" + STRINGS[1];
         // Creates the subfolder that exportTable writes into, before the export starts.
         FileUtil.ensureDirectory(path);
         path = FileUtil.combine(context.getDataFolder(), STRINGS[1]) + "" + STRINGS[5];
         return this.exportTable(sink);
      } catch (Exception e) {
         ErrorLogger.log(e);
         this.errorMessage = e.getMessage();
         this.failed = true;
         return false;
      }
   }

   // Strings are stored XOR-encoded with a five-step key.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int position = 0;

      // a string of at most one character is decoded before the length check
      do {
         int key;
         switch(position % 5) {
         case 0:
            key = 84;
            break;
         case 1:
            key = 116;
            break;
         case 2:
            key = 18;
            break;
         case 3:
            key = 83;
            break;
         default:
            key = 6;
         }

         chars[position] = (char)(chars[position] ^ key);
         ++position;
      } while(position < chars.length);

      return (new String(chars)).intern();
   }

   static {
      String[] strings = { decode("\021\014b<t \035|4& \034wsr5\026~6"), decode("1\014b<t "), decode("x"), decode("{\000s1j1Zq p"), decode("\021\014b<t Tf2d8\0212{E\007\";"), decode("z\000j'") };

      STRINGS = strings;
   }
}
