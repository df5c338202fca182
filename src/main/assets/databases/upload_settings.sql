-- Upload settings of the local stand-in (photo storage bucket, access values and face collection).
-- Plain local values for the stubs server, not real credentials. One statement per line.
CREATE TABLE upload_settings (_id INTEGER PRIMARY KEY, bucket TEXT, access_key TEXT, secret_key TEXT, collection_id TEXT);
INSERT INTO upload_settings (_id, bucket, access_key, secret_key, collection_id) VALUES (1, 'smartcity311-uploads', 'local-access-key', 'local-secret-key', 'smartcity311-faces');
